package com.cytavel.atlas.environment;

import com.cytavel.bundlelibrary.environment.EnvConfig;

/**
 * The app's environment: AppEnvironmentTask sets it at start from the build's environment tag.
 */
public class AppNewComponent {

    private static final AppNewComponent INSTANCE = new AppNewComponent();

    private volatile AppEnvironment appEnvironment = new AppEnvironment("pro", "");

    public static AppNewComponent getInstance() {
        return INSTANCE;
    }

    public void init(String envTag, String packageName) {
        appEnvironment = new AppEnvironment(envTag, packageName);
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    public EnvConfig getEnvConfig() {
        return appEnvironment.getEnvConfig();
    }
}
