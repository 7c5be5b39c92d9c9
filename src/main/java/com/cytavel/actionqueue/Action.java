package com.cytavel.actionqueue;

/**
 * One queued piece of work with its priority: a smaller number runs earlier, and actions of the
 * same priority run in the order they were added.
 */
public class Action {

    final Runnable runnable;
    final int priority;
    long sequence;

    public Action(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }
}
