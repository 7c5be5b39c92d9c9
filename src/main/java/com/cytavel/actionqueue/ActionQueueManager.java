package com.cytavel.actionqueue;

import java.util.PriorityQueue;

/**
 * Holds the delayed start-up actions until a trigger starts the queue (the home page has finished
 * loading), then runs them by priority, at most maxRunningCount at a time. Actions added after the
 * start run as soon as a place is free.
 */
public class ActionQueueManager {

    private static final ActionQueueManager INSTANCE = new ActionQueueManager();

    private final PriorityQueue<Action> pending = new PriorityQueue<>((a, b) ->
            a.priority != b.priority ? Integer.compare(a.priority, b.priority) : Long.compare(a.sequence, b.sequence));
    private ActionRunnerConfig runnerConfig = ActionRunnerConfig.newBuilder().build();
    private long nextSequence;
    private boolean started;
    private int runningCount;

    public static ActionQueueManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRunnerConfig(ActionRunnerConfig runnerConfig) {
        this.runnerConfig = runnerConfig;
    }

    public void addAction(Action action) {
        synchronized (this) {
            action.sequence = nextSequence++;
            pending.add(action);
        }
        runNext();
    }

    /**
     * Starts the queue; later calls change nothing.
     */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        runNext();
    }

    private void runNext() {
        while (true) {
            final Action action;
            final ActionRunnerConfig config;
            synchronized (this) {
                if (!started || pending.isEmpty() || runningCount >= runnerConfig.maxRunningCount) {
                    return;
                }
                action = pending.poll();
                config = runnerConfig;
                runningCount++;
            }
            config.executor.execute(() -> {
                try {
                    action.runnable.run();
                } finally {
                    synchronized (ActionQueueManager.this) {
                        runningCount--;
                    }
                    runNext();
                }
            });
        }
    }
}
