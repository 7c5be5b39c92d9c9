package com.cytavel.allpay.paycomponent.listener;

/**
 * Hears the end of an aggregate payment (cashier, pay-with-sign, pay without UI): success, or the
 * failure's code and message.
 */
public interface AggregateResultListener {
    void onSuccess();

    void onFail(int code, String msg);
}
