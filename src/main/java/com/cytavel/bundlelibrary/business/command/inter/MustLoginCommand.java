package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.corebundle.net.command.inter.CallbackLifeCycle;
import com.cytavel.corebundle.net.command.inter.FailedCallback;

/**
 * A command that needs a logged-in user; its callback hears when there is none or the token is
 * no longer valid.
 */
public interface MustLoginCommand {

    interface Callback extends FailedCallback, CallbackLifeCycle {

        void notLoginOrTokenInvalidError();
    }
}
