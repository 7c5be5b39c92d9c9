package com.cytavel.startup.v2.task;

import android.content.Context;

/**
 * Holds the start-up mode. With v2 on, TaskDispatcher starts ready tasks by their ITaskPriority
 * and some tasks add dependencies of their own.
 */
public class TaskManager {

    private static volatile TaskManager sInstance = new TaskManager(false);

    private final boolean v2Enable;

    private TaskManager(boolean v2Enable) {
        this.v2Enable = v2Enable;
    }

    public static void initialize(Context context, boolean v2Enable) {
        sInstance = new TaskManager(v2Enable);
    }

    public static TaskManager getInstance() {
        return sInstance;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }
}
