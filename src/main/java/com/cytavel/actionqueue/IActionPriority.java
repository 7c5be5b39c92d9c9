package com.cytavel.actionqueue;

/**
 * Lets an action ask for its place in the queue: a smaller number runs earlier.
 */
public interface IActionPriority {

    int priority();
}
