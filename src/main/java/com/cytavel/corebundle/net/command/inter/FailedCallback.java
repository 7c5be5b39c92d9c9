package com.cytavel.corebundle.net.command.inter;

public interface FailedCallback {

    void onFailed(int errCode, String msg);
}
