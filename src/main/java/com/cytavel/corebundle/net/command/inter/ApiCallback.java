package com.cytavel.corebundle.net.command.inter;

public interface ApiCallback<Result> extends FailedCallback, CallbackLifeCycle {

    void onSuccess(Result data);
}
