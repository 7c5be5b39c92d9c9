package com.cytavel.vehicleplatform.view.dialog.auth;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytavel.hellobikeatlas.R;

/**
 * The two-button dialog shown when the driver's authentication has failed.
 */
public class OrderAuthFailureDialog extends OrderAuthBaseDialog {

    private OrderAuthFailureDialogParams config;

    public void setConfig(OrderAuthFailureDialogParams config) {
        this.config = config;
    }

    @Override
    protected boolean hasNegativeButton() {
        return true;
    }

    @Override
    protected void applyConfig(View root) {
        if (config == null) {
            return;
        }
        if (config.getContentTxt() != null) {
            ((TextView) root.findViewById(R.id.tvAuthContent)).setText(config.getContentTxt());
        }
        button(root.findViewById(R.id.tvAuthPositive), config.getPositiveTxt(), config.getPositiveTxtColor(), config.getPositiveBg());
        button(root.findViewById(R.id.tvAuthNegative), config.getNegativeTxt(), config.getNegativeTxtColor(), config.getNegativeBg());
    }

    private void button(TextView view, String text, int textColor, int background) {
        if (text != null) {
            view.setText(text);
        }
        if (textColor != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), textColor));
        }
        if (background != 0) {
            view.setBackgroundResource(background);
        }
    }
}
