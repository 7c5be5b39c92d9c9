// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.common.service.executor;

/** The container's executors. */
public enum ExecutorType {
    SYNC, UI, NORMAL, IO
}
