package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks that need not hold up the start: one task each time the main thread's queue goes
 * idle, in the order they were added. start() is called on the main thread.
 */
public class DelayInitDispatcher {

    private final Application context;
    private final Queue<Task> delayTasks = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = () -> {
        Task task = delayTasks.poll();
        if (task != null) {
            task.run();
        }
        return !delayTasks.isEmpty();
    };

    public DelayInitDispatcher(Application context) {
        this.context = context;
    }

    public DelayInitDispatcher addTask(Task task) {
        task.setContext(context);
        delayTasks.add(task);
        return this;
    }

    public void start() {
        Looper.myQueue().addIdleHandler(idleHandler);
    }
}
