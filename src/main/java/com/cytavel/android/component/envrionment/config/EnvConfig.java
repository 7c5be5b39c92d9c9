package com.cytavel.android.component.envrionment.config;

/**
 * Process-wide environment switches.
 */
public final class EnvConfig {

    /**
     * Whether the startup optimisation is on; the environment task turns it off.
     */
    public static volatile boolean startupOptEnabled = true;

    private EnvConfig() {
    }
}
