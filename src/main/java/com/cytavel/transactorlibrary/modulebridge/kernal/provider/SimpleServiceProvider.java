package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/** Provides one ready instance. */
public class SimpleServiceProvider<T> implements ServiceProvider<T> {

    private final T instance;

    public SimpleServiceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
