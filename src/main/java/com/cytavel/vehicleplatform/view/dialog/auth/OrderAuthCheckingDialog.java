package com.cytavel.vehicleplatform.view.dialog.auth;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The one-button dialog shown while the driver's authentication is being checked.
 */
public class OrderAuthCheckingDialog extends OrderAuthBaseDialog {

    private OrderAuthCheckingDialogParams config;

    public void setConfig(OrderAuthCheckingDialogParams config) {
        this.config = config;
    }

    /**
     * A positive-button handler given the dialog and the button's index (0); it returns whether it
     * has handled the click.
     */
    public void setPositiveButtonListener(Function2<? super DialogInterface, ? super Integer, Boolean> listener) {
        setPositiveButtonListener(dialog -> {
            listener.invoke(dialog, 0);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected boolean hasNegativeButton() {
        return false;
    }

    @Override
    protected void applyConfig(View root) {
        if (config == null) {
            return;
        }
        if (config.getMainTitleTxt() != null) {
            ((TextView) root.findViewById(R.id.tvAuthTitle)).setText(config.getMainTitleTxt());
        }
        if (config.getContentTxt() != null) {
            ((TextView) root.findViewById(R.id.tvAuthContent)).setText(config.getContentTxt());
        }
        if (config.getPositiveBtnBg() != 0) {
            root.findViewById(R.id.tvAuthPositive).setBackgroundResource(config.getPositiveBtnBg());
        }
    }
}
