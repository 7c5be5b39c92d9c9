package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view with a loading indicator that a presenter shows while it waits and hides when done.
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();
}
