package com.cytavel.startup.util;

/** One timed start task, as the launch.task.info trace reports it. */
public class TaskUbtBean {

    /** Tasks run by TaskDispatcher while the Application starts. */
    public static final String TASK_PHASE_APP_START = "appStart";
    /** Tasks run once the home page has loaded. */
    public static final String TASK_PHASE_HOMEPAGE_START = "homepageStart";

    private final String name;
    private final String cost;
    private final String phase;
    private final String type;

    public TaskUbtBean(String name, String cost, String phase, String type) {
        this.name = name;
        this.cost = cost;
        this.phase = phase;
        this.type = type;
    }

}
