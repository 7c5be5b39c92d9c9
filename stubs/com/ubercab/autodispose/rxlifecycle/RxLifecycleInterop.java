// Stand-in for AutoDispose's RxLifecycle interop (com.ubercab.autodispose.rxlifecycle, not served):
// turns an RxLifecycle LifecycleProvider into an AutoDispose ScopeProvider whose scope ends when
// the provider's lifecycle (or the given event) ends the bound stream.
package com.ubercab.autodispose.rxlifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Observable;

public final class RxLifecycleInterop {

    private RxLifecycleInterop() {
    }

    /** The scope ends at the event that closes the provider's current lifecycle stage. */
    public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
        return () -> Observable.never().compose(provider.bindToLifecycle()).ignoreElements();
    }

    /** The scope ends when the provider reaches event. */
    public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E event) {
        return () -> Observable.never().compose(provider.bindUntilEvent(event)).ignoreElements();
    }
}
