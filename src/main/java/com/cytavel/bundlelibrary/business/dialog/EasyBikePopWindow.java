package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window over a given view, made with {@link PopupWindowBuilder}: its size (wrap content
 * unless set), whether it takes focus (and so the back key), whether a touch outside closes it,
 * and who hears that it closed.
 */
public class EasyBikePopWindow extends PopupWindow {

    public EasyBikePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class PopupWindowBuilder {

        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public EasyBikePopWindow create() {
            View content = view != null ? view : new View(context);
            EasyBikePopWindow window = new EasyBikePopWindow(content, width, height);
            window.setFocusable(focusable);
            window.setOutsideTouchable(outsideTouchable);
            // A background lets a touch outside reach the window, so outside touches close it.
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (onDismissListener != null) {
                window.setOnDismissListener(onDismissListener);
            }
            return window;
        }
    }
}
