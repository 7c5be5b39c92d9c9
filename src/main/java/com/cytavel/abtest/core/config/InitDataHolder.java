package com.cytavel.abtest.core.config;

/** Holds the config that CytaVelAbTest.init was given. */
public class InitDataHolder {
    public static HelloABTestConfig config;

    public static HelloABTestConfig getConfig() {
        return config;
    }

    public static void setConfig(HelloABTestConfig config) {
        InitDataHolder.config = config;
    }
}
