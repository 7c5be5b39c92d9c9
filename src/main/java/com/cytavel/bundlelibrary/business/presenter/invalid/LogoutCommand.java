package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;

/**
 * Logs the user out; the callback hears when the stored login has been cleared.
 */
public interface LogoutCommand {

    interface Callback extends FailedCallback, CallbackLifeCycle {

        void onLogoutFinish();

        /**
         * A failed logout is ignored unless the callback wants to hear of it.
         */
        @Override
        default void onFailed(int errCode, String msg) {
        }

        /**
         * A callback whose page is gone answers true, and is then left alone.
         */
        @Override
        default boolean isDestroy() {
            return false;
        }

        /**
         * A logout that is cancelled is ignored unless the callback wants to hear of it.
         */
        @Override
        default void onCanceled() {
        }
    }
}
