/*
 * Contract for the cache-clearing command. Its callback adds onCacheCleared to the failure and
 * lifecycle callbacks.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;

public interface ClearCacheCommand {

    interface Callback extends FailedCallback, CallbackLifeCycle {

        void onCacheCleared();
    }
}
