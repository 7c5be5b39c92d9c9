package com.cytavel.android.component.envrionment;

/**
 * An environment (host, paths) that sets itself up once it is built.
 */
public interface IEnvironment {

    void initEnvironment();
}
