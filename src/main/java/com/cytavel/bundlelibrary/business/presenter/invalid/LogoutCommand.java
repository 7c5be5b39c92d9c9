package com.cytavel.bundlelibrary.business.presenter.invalid;

/**
 * Logs the user out; the callback hears when the stored login has been cleared.
 */
public interface LogoutCommand {

    interface Callback {

        void onLogoutFinish();

        /**
         * A failed logout is ignored unless the callback wants to hear of it.
         */
        default void onFailed(int errCode, String msg) {
        }

        /**
         * A callback whose page is gone answers true, and is then left alone.
         */
        default boolean isDestroy() {
            return false;
        }
    }
}
