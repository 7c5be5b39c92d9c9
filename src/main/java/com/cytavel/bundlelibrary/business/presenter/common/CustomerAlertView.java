package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows an alert with a title, a message and up to two buttons. An empty button text
 * leaves that button out; type 1 allows only one such alert at a time.
 */
public interface CustomerAlertView {

    void showAlert(int type, CharSequence title, CharSequence msg, String confirm, String cancel,
                   OnConfirmListener confirmListener, OnCancelListener cancelListener);

    void showAlert(int type, CharSequence title, CharSequence msg, String confirm, String cancel,
                   OnConfirmListener confirmListener, OnCancelListener cancelListener,
                   OnDismissListener dismissListener);

    interface OnConfirmListener {
        void onConfirm();
    }

    interface OnCancelListener {
        void onCancel();
    }

    interface OnDismissListener {
        void onDismiss();
    }
}
