package com.cytavel.actionqueue.trigger;

import com.cytavel.actionqueue.ActionQueueManager;

/**
 * Fired once the home page has finished loading: starts the queued actions.
 */
public class AfterHomeFinishTrigger {

    public void trigger() {
        ActionQueueManager.getInstance().start();
    }
}
