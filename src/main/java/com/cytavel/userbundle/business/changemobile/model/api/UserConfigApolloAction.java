package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Reads one value of the server's configuration by its key (for example
 * "login.encounter.problems", the list of login problems).
 */
@ActionValue("user.config.getApolloConfig")
public class UserConfigApolloAction extends BaseApiModel {

    private String configKey;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
