package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/** Gives the implementation of a service that a module registered. */
public interface ServiceProvider<T> {

    T get();
}
