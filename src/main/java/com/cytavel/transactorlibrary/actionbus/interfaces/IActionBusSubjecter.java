package com.cytavel.transactorlibrary.actionbus.interfaces;

/** Told by the action bus when the user logs in or out and when the network comes or goes. */
public interface IActionBusSubjecter {

    void notifyLoginStateChange(boolean isLogin);

    void notifyNetChange(boolean connect);
}
