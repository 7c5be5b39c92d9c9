package com.cytavel.actionqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ActionQueueManagerTest {

    /**
     * Actions wait for the home-finish trigger, then run by priority (same priority in the order
     * added), never more at once than maxRunningCount; one added later runs when a place is free.
     */
    @Test
    public void actionsWaitForTriggerThenRunByPriorityWithinTheCap() {
        List<Runnable> submitted = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        ActionQueueManager manager = ActionQueueManager.getInstance();
        manager.setRunnerConfig(ActionRunnerConfig.newBuilder().executor(submitted::add).maxRunningCount(2).build());

        manager.addAction(new Action(() -> ran.add("default-a"), 3));
        manager.addAction(new Action(() -> ran.add("download"), 1));
        manager.addAction(new Action(() -> ran.add("default-b"), 3));
        manager.addAction(new Action(() -> ran.add("protection"), 2));
        assertTrue(submitted.isEmpty());

        new AfterHomeFinishTrigger().trigger();
        assertEquals(2, submitted.size());
        while (!submitted.isEmpty()) {
            submitted.remove(0).run();
            assertTrue(submitted.size() <= 2);
        }
        assertEquals(Arrays.asList("download", "protection", "default-a", "default-b"), ran);

        manager.addAction(new Action(() -> ran.add("late"), 3));
        assertEquals(1, submitted.size());
        submitted.remove(0).run();
        assertEquals("late", ran.get(4));
    }
}
