package com.cytavel.userbundle.environment;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The user module's view of the current environment: its gateway (the platform business type's)
 * and the app's environment tag ("pro", "uat", ...).
 */
public class UserEnvironment {

    /** The platform gateway in the current environment. */
    public AbstractBaseServerEnvironment getEnvConfig() {
        return EnvironmentManger.getInstance().getEnvironment(BizTypeEnum.PLATFORM.getBizType());
    }

    /** The url the user module's requests go to. */
    public String getServerUrl() {
        AbstractBaseServerEnvironment config = getEnvConfig();
        return config != null ? config.getUrl() : null;
    }

    /** The environment the platform's h5 pages follow (the platform gateway's; its env name picks the h5 path). */
    public AbstractBaseServerEnvironment getH5Environment() {
        return getEnvConfig();
    }

    public String getEnvTag() {
        return EnvironmentManger.getInstance().getEnvTag();
    }

    /** The environment manager, whose getEnv() names the api environment. */
    public EnvironmentManger getApiEnvironment() {
        return EnvironmentManger.getInstance();
    }
}
