/* Stand-in for a library's throwable helper, under the shortened name the app calls. */
package com.google.b.a.a.a.a;

public final class a_2 {
    /** Prints the stack trace. */
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
