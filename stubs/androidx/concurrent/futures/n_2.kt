// Stand-in for an obfuscated class: a future that delegates to another.
package androidx.concurrent.futures

import com.google.common.util.concurrent.ListenableFuture

class n_2(future: ListenableFuture<Any?>) : concurrent.ListenableFuture, ListenableFuture<Any?> by future
