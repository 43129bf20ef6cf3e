// Stands in for the obfuscated LiveData subclasses A_2 and C_2, which hand on to the real LiveData.
package androidx.lifecycle

abstract class A_2 : LiveData<Any?>() {
    fun i(o: Observer<in Any?>) = removeObserver(o)

    fun f(o: Observer<in Any?>?) = observeForever(o!!)
}

class C_2 : A_2()
