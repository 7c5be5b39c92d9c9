package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * The start task that CytaVelApp runs as NaviTask(). The AMap navigation SDK needs no start of its
 * own here: its privacy settings are set with the map's (HLAmapLocationManagerUtil), and nothing in
 * the tree says what else this task started, so it runs no work of its own.
 */
public class NaviTask extends Task {

    @Override
    public void run() {
    }
}
