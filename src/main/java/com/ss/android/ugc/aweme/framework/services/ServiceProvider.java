/*
 * Produces a service instance on demand; ServiceManager and the binding classes store these
 * providers rather than the instances themselves.
 */
package com.ss.android.ugc.aweme.framework.services;

public interface ServiceProvider<T> {
    T get();
}
