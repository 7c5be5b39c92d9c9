package com.cytavel.corebundle.net.command.inter;

/** The page behind a callback: once it is destroyed, no result reaches it. */
public interface CallbackLifeCycle {

    boolean isDestroy();

    void onCanceled();
}
