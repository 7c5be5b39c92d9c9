package com.cytavel.startup.task;

import android.app.Application;

import java.util.List;

/**
 * One start task. TaskDispatcher or DelayInitDispatcher hands it the Application and runs
 * it after the tasks that it depends on.
 */
public abstract class Task implements Runnable {

    protected Application mContext;

    /** The classes of the tasks that must have run before this one; null or empty for none. */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    /** True when TaskDispatcher.await() is to wait for this task. */
    public boolean needWait() {
        return false;
    }

    /** True when the task runs on the thread that starts the dispatcher rather than in the pool. */
    public boolean runOnMainThread() {
        return false;
    }

    public void setContext(Application context) {
        mContext = context;
    }
}
