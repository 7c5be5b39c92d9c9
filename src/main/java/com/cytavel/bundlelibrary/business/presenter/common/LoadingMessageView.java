package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view whose loading indicator carries a message.
 */
public interface LoadingMessageView {

    void showLoading(String message);
}
