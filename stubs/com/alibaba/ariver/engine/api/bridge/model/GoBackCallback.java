// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.bridge.model;

/** Told when a render has gone back. */
public interface GoBackCallback {
}
