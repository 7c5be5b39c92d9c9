// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.bridge.model;

/** What a render is asked to load. */
public class LoadParams {
    public String url;
}
