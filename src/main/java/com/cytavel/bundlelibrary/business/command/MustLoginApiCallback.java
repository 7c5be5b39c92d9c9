package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;

/**
 * The answer of a {@link com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest}:
 * its data, a failure, or no valid login.
 */
public interface MustLoginApiCallback<Result> extends MustLoginCommand.Callback {

    void onApiSuccess(Result data);
}
