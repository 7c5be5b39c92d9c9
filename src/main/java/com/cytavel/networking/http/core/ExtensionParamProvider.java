package com.cytavel.networking.http.core;

import org.json.JSONObject;

/**
 * Extra keys merged into every request body before the defaults are filled.
 */
public interface ExtensionParamProvider {
    JSONObject getExtensionParams();

    default JSONObject getExtensionBody() {
        return getExtensionParams();
    }
}
