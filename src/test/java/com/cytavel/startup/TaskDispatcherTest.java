package com.cytavel.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dispatcher's rules: dependencies, threads, await, v2 priority, cycles, the idle queue. */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {

    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    static final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());

    abstract static class Recording extends Task {
        @Override
        public void run() {
            ran.add(getClass().getSimpleName());
            threads.add(Thread.currentThread());
        }
    }

    static class Slow extends Recording {
        @Override
        public boolean needWait() {
            return true;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            super.run();
        }
    }

    static class AfterSlow extends MainTask {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(Slow.class);
        }

        @Override
        public void run() {
            ran.add("AfterSlow");
            threads.add(Thread.currentThread());
        }
    }

    static class Plain extends Recording {
        @Override
        public boolean runOnMainThread() {
            return true;
        }
    }

    static class Urgent extends Plain implements ITaskPriority {
        @Override
        public Priority getPriority() {
            return Priority.High;
        }
    }

    static class NeedsAbsent extends Plain {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(Slow.class);
        }
    }

    static class CycleA extends Plain {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(CycleB.class);
        }
    }

    static class CycleB extends Plain {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(CycleA.class);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ran.clear();
        threads.clear();
        TaskManager.initialize(app, false);
    }

    @Test
    public void dependentsWaitAndAwaitHoldsForNeedWaitTasks() {
        TaskDispatcher dispatcher = TaskDispatcher.create(app, true)
                .addTask(new AfterSlow()).addTask(new Slow());
        assertSame(app, TaskDispatcher.getApplication());
        dispatcher.start();
        dispatcher.await();
        // The main-thread task ran after the pool task it depends on, on the calling thread.
        assertEquals(Arrays.asList("Slow", "AfterSlow"), ran);
        assertTrue(threads.get(0) != Thread.currentThread());
        assertSame(Thread.currentThread(), threads.get(1));
        String trace = new Gson().toJson(TaskUbtList.getInstance().getTaskUbt());
        assertTrue(trace, trace.contains("\"name\":\"Slow\"") && trace.contains(TaskUbtBean.TASK_PHASE_APP_START));
    }

    @Test
    public void highPriorityGoesFirstOnlyWithV2() {
        TaskDispatcher.create(app, true).addTask(new Plain()).addTask(new Urgent()).start();
        assertEquals(Arrays.asList("Plain", "Urgent"), ran);
        ran.clear();
        TaskManager.initialize(app, true);
        TaskDispatcher.create(app, true).addTask(new Plain()).addTask(new Urgent()).start();
        assertEquals(Arrays.asList("Urgent", "Plain"), ran);
    }

    @Test
    public void absentDependencyCountsAsMetButACycleThrows() {
        TaskDispatcher.create(app, true).addTask(new NeedsAbsent()).start();
        assertEquals(Collections.singletonList("NeedsAbsent"), ran);
        try {
            TaskDispatcher.create(app, true).addTask(new CycleA()).addTask(new CycleB()).start();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(ran.size() == 1);
        }
    }

    @Test
    public void delayedTasksRunOneAtATimeWhenTheMainThreadIsIdle() {
        new DelayInitDispatcher(app).addTask(new Plain()).addTask(new Urgent()).start();
        assertTrue(ran.isEmpty());
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> { });
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Collections.singletonList("Plain"), ran);
        main.post(() -> { });
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Arrays.asList("Plain", "Urgent"), ran);
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
