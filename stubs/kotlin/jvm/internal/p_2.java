// Stand-in for an obfuscated Kotlin runtime class: a mutable boolean flag (DispatchRunnable type 11).
package kotlin.jvm.internal;

public final class p_2 {
    public boolean x;
}
