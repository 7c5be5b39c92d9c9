package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects the cost of each start task, for the launch.task.info trace. */
public class TaskUbtList {

    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> taskUbt = Collections.synchronizedList(new ArrayList<>());

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public void addTaskUbt(String name, String cost, String phase, String type) {
        taskUbt.add(new TaskUbtBean(name, cost, phase, type));
    }

    public List<TaskUbtBean> getTaskUbt() {
        synchronized (taskUbt) {
            return new ArrayList<>(taskUbt);
        }
    }
}
