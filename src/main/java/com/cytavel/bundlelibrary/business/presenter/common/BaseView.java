package com.cytavel.bundlelibrary.business.presenter.common;

import android.content.Intent;

/**
 * A screen a presenter can close, with or without a result for its caller.
 */
public interface BaseView {

    void finish();

    boolean isFinishing();

    void setResult(int resultCode);

    void setResult(int resultCode, Intent data);
}
