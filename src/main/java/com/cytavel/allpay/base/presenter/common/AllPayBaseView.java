package com.cytavel.allpay.base.presenter.common;

import android.content.Intent;

/**
 * A pay screen that a presenter can close with a result for its caller (an Activity fills both).
 */
public interface AllPayBaseView {

    void setResult(int resultCode);

    void setResult(int resultCode, Intent data);
}
