package com.cytavel.startup.v2.task.inter;

/** A task that states its priority; others count as Priority.Normal. */
public interface ITaskPriority {
    Priority getPriority();
}
