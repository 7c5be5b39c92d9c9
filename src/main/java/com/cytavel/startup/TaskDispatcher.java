package com.cytavel.startup;

import android.app.Application;
import android.content.Context;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the start tasks in the order of their dependencies: a task starts once every task that it
 * depends on has run. Main-thread tasks run one after another on the thread that calls start();
 * the others go to a pool. await() returns once every task whose needWait() is true has run.
 * With v2 start-up on (TaskManager), a task of High priority starts before the Normal ones that
 * are ready at the same time.
 */
public class TaskDispatcher {

    private static Application sApplication;

    private static final ExecutorService POOL =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<? extends Task>, CountDownLatch> done = new HashMap<>();
    private CountDownLatch waitLatch;

    private TaskDispatcher() {
    }

    public static TaskDispatcher create(Context context, boolean isRelease) {
        sApplication = (Application) context.getApplicationContext();
        StartupLog.setDebug(!isRelease);
        return new TaskDispatcher();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public TaskDispatcher addTask(Task task) {
        task.setContext(sApplication);
        tasks.add(task);
        return this;
    }

    public void start() {
        List<Task> sorted = sort(tasks);
        int waitCount = 0;
        for (Task task : sorted) {
            done.put(task.getClass(), new CountDownLatch(1));
            if (task.needWait()) {
                waitCount++;
            }
        }
        waitLatch = new CountDownLatch(waitCount);
        List<Task> mainTasks = new ArrayList<>();
        for (Task task : sorted) {
            if (task.runOnMainThread()) {
                mainTasks.add(task);
            } else {
                POOL.execute(() -> runTask(task));
            }
        }
        for (Task task : mainTasks) {
            runTask(task);
        }
    }

    /** Blocks until every task whose needWait() is true has run. */
    public void await() {
        try {
            waitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runTask(Task task) {
        try {
            List<Class<? extends Task>> depends = task.dependsOn();
            if (depends != null) {
                for (Class<? extends Task> depend : depends) {
                    CountDownLatch latch = done.get(depend);
                    if (latch != null) {
                        latch.await();
                    }
                }
            }
            long start = System.currentTimeMillis();
            task.run();
            long cost = System.currentTimeMillis() - start;
            StartupLog.i(task.getClass().getSimpleName() + " cost " + cost + "ms");
            TaskUbtList.getInstance().addTaskUbt(task.getClass().getSimpleName(), String.valueOf(cost),
                    TaskUbtBean.TASK_PHASE_APP_START, "task");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            done.get(task.getClass()).countDown();
            if (task.needWait()) {
                waitLatch.countDown();
            }
        }
    }

    /**
     * Orders the tasks so that each comes after the tasks it depends on; among the tasks that are
     * ready at once, the order they were added in holds (High priority first with v2 on). A
     * dependency that was not added counts as met. A cycle throws.
     */
    static List<Task> sort(List<Task> tasks) {
        boolean byPriority = TaskManager.getInstance().isV2Enable();
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task task : tasks) {
            byClass.put(task.getClass(), task);
        }
        List<Task> left = new ArrayList<>(tasks);
        List<Task> sorted = new ArrayList<>();
        while (!left.isEmpty()) {
            Task next = null;
            for (Task task : left) {
                if (isReady(task, byClass, sorted)
                        && (next == null || byPriority && priority(task) == Priority.High && priority(next) != Priority.High)) {
                    next = task;
                }
            }
            if (next == null) {
                throw new IllegalStateException("start tasks depend on each other in a cycle: " + left);
            }
            left.remove(next);
            sorted.add(next);
        }
        return sorted;
    }

    private static boolean isReady(Task task, Map<Class<? extends Task>, Task> byClass, List<Task> sorted) {
        List<Class<? extends Task>> depends = task.dependsOn();
        if (depends != null) {
            for (Class<? extends Task> depend : depends) {
                Task dependTask = byClass.get(depend);
                if (dependTask != null && !sorted.contains(dependTask)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Priority priority(Task task) {
        return task instanceof ITaskPriority ? ((ITaskPriority) task).getPriority() : Priority.Normal;
    }
}
