package com.cytavel.transactorlibrary.actionbus;

import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the app's login and network changes to every registered subjecter, in the order they
 * registered.
 */
public class ActionBusProcesser {

    private static final ActionBusProcesser INSTANCE = new ActionBusProcesser();

    private final CopyOnWriteArrayList<IActionBusSubjecter> subjecters = new CopyOnWriteArrayList<>();

    public static ActionBusProcesser getInstance() {
        return INSTANCE;
    }

    /** Registering the same subjecter twice keeps one entry. */
    public void register(IActionBusSubjecter subjecter) {
        subjecters.addIfAbsent(subjecter);
    }

    /** The same as {@link #register}, under the name the module classes use. */
    public void addSubjecter(IActionBusSubjecter subjecter) {
        register(subjecter);
    }

    public void unregister(IActionBusSubjecter subjecter) {
        subjecters.remove(subjecter);
    }

    public void notifyLoginStateChange(boolean isLogin) {
        for (IActionBusSubjecter subjecter : subjecters) {
            subjecter.notifyLoginStateChange(isLogin);
        }
    }

    public void notifyNetChange(boolean connect) {
        for (IActionBusSubjecter subjecter : subjecters) {
            subjecter.notifyNetChange(connect);
        }
    }
}
