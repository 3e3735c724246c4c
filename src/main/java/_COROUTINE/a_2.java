/*
 * Each method passes a fresh Exception and one class's simple name to b.a, returning the element
 * it gives.
 */
package _COROUTINE;

import org.jetbrains.annotations.NotNull;

public final class a_2 {
    @NotNull
    public final StackTraceElement a() {
        return b.a(new Exception(), c_2.class.getSimpleName());
    }

    @NotNull
    public final StackTraceElement b() {
        return b.a(new Exception(), d_2.class.getSimpleName());
    }
}
