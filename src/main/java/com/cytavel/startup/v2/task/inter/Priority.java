package com.cytavel.startup.v2.task.inter;

/** The order in which ready tasks are started when v2 start-up is on: High before Normal. */
public enum Priority {
    High,
    Normal
}
