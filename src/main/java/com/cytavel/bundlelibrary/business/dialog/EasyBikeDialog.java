package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

/**
 * The app's alert dialog: a title, a message or a view of the caller's, and up to two buttons.
 * A button closes the dialog after its listener has run. A whole content view given with
 * setContentView takes the place of all of these.
 */
public class EasyBikeDialog extends Dialog {

    /** Buttons as plain text side by side. */
    public static final int STYLE_TEXT = 1;
    /** Buttons as filled blocks. */
    public static final int STYLE_FILLED = 2;

    private float widthRatio;
    private int width;

    public EasyBikeDialog(Context context) {
        super(context, R.style.business_easy_bike_dialog);
    }

    /**
     * A fixed width in pixels, which wins over the width ratio.
     */
    public void setWidth(int width) {
        this.width = width;
        applyWidth();
    }

    /** The name the privacy screen calls {@link #setWidth(int)} by. */
    public void c(int width) {
        setWidth(width);
    }

    void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    @Override
    public void show() {
        super.show();
        applyWidth();
    }

    private void applyWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int w = width > 0 ? width : (int) (screenWidth * (widthRatio > 0 ? widthRatio : 0.8f));
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View customView;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveTextColor;
        private int negativeTextColor;
        private int positiveBgColor;
        private int negativeBgColor;
        private int style = STYLE_TEXT;
        private float widthRatio;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        /**
         * A view shown in the body, between the title and the buttons.
         */
        public Builder setView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setCustomView(View view) {
            return setView(view);
        }

        /**
         * A view that is the whole dialog: no title, message or buttons of the builder's own.
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        /**
         * The single button of a notice: the positive one.
         */
        public Builder setConfirmButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textRes, listener);
        }

        public Builder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** Zero keeps the default colour; so do the other colour setters. */
        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            return setPositiveTextColor(color);
        }

        public Builder setNegativeButtonTextColor(int color) {
            return setNegativeTextColor(color);
        }

        public Builder setPositiveButtonBgColor(int color) {
            this.positiveBgColor = color;
            return this;
        }

        public Builder setNegativeButtonBgColor(int color) {
            this.negativeBgColor = color;
            return this;
        }

        /**
         * STYLE_TEXT (1, the default) or STYLE_FILLED (2).
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * The dialog's width as a share of the screen's; 0.8 unless set.
         */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setWidthPercent(float widthPercent) {
            return setWidthRatio(widthPercent);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        // The names the privacy screen calls setCanceledOnTouchOutside, setContentView and build by.
        public Builder z(boolean canceledOnTouchOutside) {
            return setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        public Builder B(View view) {
            return setContentView(view);
        }

        public EasyBikeDialog k() {
            return build();
        }

        public EasyBikeDialog build() {
            return create();
        }

        public EasyBikeDialog create() {
            final EasyBikeDialog dialog = new EasyBikeDialog(context);
            dialog.setWidthRatio(widthRatio);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (contentView != null) {
                detach(contentView);
                dialog.setContentView(contentView);
                return dialog;
            }
            View root = LayoutInflater.from(context).inflate(R.layout.business_dialog_easy_bike, null);
            TextView titleView = root.findViewById(R.id.easy_bike_dialog_title);
            TextView messageView = root.findViewById(R.id.easy_bike_dialog_message);
            FrameLayout customContainer = root.findViewById(R.id.easy_bike_dialog_custom);
            TextView positiveView = root.findViewById(R.id.easy_bike_dialog_positive);
            TextView negativeView = root.findViewById(R.id.easy_bike_dialog_negative);

            setTextOrHide(titleView, title);
            setTextOrHide(messageView, message);
            // Links in a spanned message stay clickable.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (customView != null) {
                detach(customView);
                customContainer.addView(customView);
                customContainer.setVisibility(View.VISIBLE);
            }
            bindButton(dialog, positiveView, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE,
                    positiveTextColor, positiveBgColor);
            bindButton(dialog, negativeView, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE,
                    negativeTextColor, negativeBgColor);
            if (positiveView.getVisibility() == View.GONE && negativeView.getVisibility() == View.GONE) {
                root.findViewById(R.id.easy_bike_dialog_buttons).setVisibility(View.GONE);
            }
            dialog.setContentView(root);
            return dialog;
        }

        private static void setTextOrHide(TextView view, CharSequence text) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        private static void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        private void bindButton(final EasyBikeDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which,
                                int textColor, int bgColor) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            if (textColor != 0) {
                button.setTextColor(textColor);
            } else if (style == STYLE_FILLED && which == DialogInterface.BUTTON_POSITIVE) {
                button.setTextColor(0xFFFFFFFF);
            }
            if (style == STYLE_FILLED) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(button.getResources().getDisplayMetrics().density * 22);
                if (bgColor != 0) {
                    background.setColor(bgColor);
                } else {
                    background.setColor(which == DialogInterface.BUTTON_POSITIVE ? 0xFF0A64D2 : 0xFFEEEEEE);
                }
                button.setBackground(background);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
