// Stand-in for mPaaS's AntUI dialog, which no registry serves: a two-button notice over Android's AlertDialog.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A notice with a title, a message and two buttons. */
public class AUNoticeDialog {
    private final AlertDialog.Builder builder;
    private final String positive;
    private final String negative;
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUNoticeDialog(Context context, String title, String message, String positive, String negative) {
        this.builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        this.positive = positive;
        this.negative = negative;
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        this.negativeListener = listener;
    }

    public void show() {
        builder.setPositiveButton(positive, (d, w) -> {
            if (positiveListener != null) positiveListener.onClick();
        }).setNegativeButton(negative, (d, w) -> {
            if (negativeListener != null) negativeListener.onClick();
        }).show();
    }

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }
}
