package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that can tell the user about an error.
 */
public interface ErrorMessageView {

    void showError(String errorMessage);
}
