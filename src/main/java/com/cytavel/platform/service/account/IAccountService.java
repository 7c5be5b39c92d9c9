package com.cytavel.platform.service.account;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * The account service that the router hands out (HelloAccountServiceImpl): login state, the login
 * and logout entries, and the observers that hear each login outcome.
 */
public interface IAccountService {

    boolean isLogin();

    void startLogin(@NotNull Context context);

    void startLogout(@NotNull Context context);

    void registerObserver(@NotNull Observer observer);

    void unregisterObserver(@NotNull Observer observer);

    void notifyLoginSuccess();

    void notifyLoginCancel();

    void notifyLogout();

    /** Hears login outcomes; an observer overrides the ones it waits for. */
    interface Observer {

        default void onLoginSuccess() {
        }

        default void onLoginFailure() {
        }

        default void onLoginCancel() {
        }

        default void onLogout() {
        }
    }
}
