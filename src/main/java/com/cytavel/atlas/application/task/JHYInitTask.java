package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * The start task that CytaVelApp runs as JHYInitTask(isRelease, envTag). Nothing in the tree says
 * what it starts (no class or SDK of that name is in it), so it runs no work of its own; it keeps
 * its place and its settings in the start list.
 */
public class JHYInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public JHYInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
