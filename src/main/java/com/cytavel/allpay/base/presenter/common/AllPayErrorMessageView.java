package com.cytavel.allpay.base.presenter.common;

/**
 * The view a pay presenter reports its errors to.
 */
public interface AllPayErrorMessageView {
}
