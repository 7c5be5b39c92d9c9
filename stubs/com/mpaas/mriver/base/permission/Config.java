// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.base.permission;

/** An API's permission scope. */
public class Config {
    public final String api;
    public final String key;
    public final String scope;

    public Config(String api, String key, String scope) {
        this.api = api;
        this.key = key;
        this.scope = scope;
    }
}
