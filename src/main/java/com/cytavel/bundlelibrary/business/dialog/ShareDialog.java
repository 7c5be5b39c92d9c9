package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavel.hellobikeatlas.R;

/**
 * A sheet at the bottom of the screen, the width of it, for the content a caller sets (share
 * panels, channel lists, notices); a touch outside closes it.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context, R.style.business_share_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
