package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog that explains why a denied permission is needed and offers to open the app's system
 * settings; what each button does is the caller's.
 */
public class AppSettingsDialog {

    private final Context context;
    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence positiveButton;
    private final CharSequence negativeButton;

    private AppSettingsDialog(Builder builder) {
        context = builder.context;
        title = builder.title;
        message = builder.message;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
    }

    /** Shows the dialog; it can't be cancelled but through its buttons. */
    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .setCancelable(false)
                .show();
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButton;
        private CharSequence negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getText(titleRes));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setRationale(CharSequence rationale) {
            return setMessage(rationale);
        }

        public Builder setPositiveButton(CharSequence text) {
            positiveButton = text;
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            return setPositiveButton(context.getText(textRes));
        }

        public Builder setNegativeButton(CharSequence text) {
            negativeButton = text;
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            return setNegativeButton(context.getText(textRes));
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
