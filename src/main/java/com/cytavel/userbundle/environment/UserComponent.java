package com.cytavel.userbundle.environment;

/**
 * The user module's component: hands out its environment.
 */
public class UserComponent {

    private static final UserComponent INSTANCE = new UserComponent();

    private final UserEnvironment environment = new UserEnvironment();

    private UserComponent() {
    }

    public static UserComponent getInstance() {
        return INSTANCE;
    }

    public UserEnvironment getEnvironment() {
        return environment;
    }

    public UserEnvironment getUserEnvironment() {
        return environment;
    }
}
