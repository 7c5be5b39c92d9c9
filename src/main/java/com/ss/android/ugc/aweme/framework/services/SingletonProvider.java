package com.ss.android.ugc.aweme.framework.services;

/**
 * Wraps a provider so that its first result is kept and handed out on every later get.
 */
public final class SingletonProvider<T> implements ServiceProvider<T> {
    private final ServiceProvider<T> provider;
    private volatile T instance;

    public SingletonProvider(ServiceProvider<T> serviceProvider) {
        this.provider = serviceProvider;
    }

    @Override
    public T get() {
        T t = this.instance;
        if (t == null) {
            synchronized (this) {
                t = this.instance;
                if (t == null) {
                    t = this.provider.get();
                    this.instance = t;
                }
            }
        }
        return t;
    }
}
