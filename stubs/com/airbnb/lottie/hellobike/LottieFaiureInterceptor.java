// Stand-in for the failure hook of a private lottie build (com.airbnb.lottie.hellobike), which no registry serves:
// the served lottie has no such class. It keeps the predicate the app sets; the served lottie never consults it.
package com.airbnb.lottie.hellobike;

import java.util.function.Predicate;

public final class LottieFaiureInterceptor {
    private static volatile Predicate<Throwable> interceptor;

    private LottieFaiureInterceptor() {
    }

    /** Sets which animation failures are swallowed rather than thrown. */
    public static void b(Predicate<Throwable> predicate) {
        interceptor = predicate;
    }
}
