package com.cytavel.bundlelibrary.globalnetaction;

import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;

/**
 * Turns the outcome of the app's requests into the net state that the action bus tells its
 * subscribers: a failure after a success says the net is gone, a success after a failure that it
 * is back. Repeats of the same state are not told again.
 */
public final class GlobalNetActionProcessor {

    private static final GlobalNetActionProcessor INSTANCE = new GlobalNetActionProcessor();

    private Boolean online;

    private GlobalNetActionProcessor() {
    }

    public static GlobalNetActionProcessor getInstance() {
        return INSTANCE;
    }

    public void onNetSuccess() {
        change(true);
    }

    public void onNetFailed() {
        change(false);
    }

    private synchronized void change(boolean nowOnline) {
        if (online != null && online == nowOnline) {
            return;
        }
        online = nowOnline;
        ActionBusProcesser.getInstance().notifyNetChange(nowOnline);
    }
}
