package com.cytavel.vehicleplatform.view.dialog.auth;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog;
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box;
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData;
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText;
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The order-auth dialogs' common part: a title, a content text, a positive and a negative button
 * and a close button, styled by the server's error-dialog data (IDialog) and calling back the
 * listeners the callers set. The checking dialog shows one button, the failure dialog two.
 */
public abstract class OrderAuthBaseDialog extends AppCompatDialogFragment implements IDialog, DialogInterface {

    private DialogText titleStyle;
    private DialogText contentStyle;
    private ButtonListData positiveBtnStyle;
    private ButtonListData negativeBtnStyle;
    private Box boxStyle;
    private Mask maskStyle;
    private boolean showClose;
    private boolean canceledOutside = true;

    private Function1<DialogInterface, Unit> positiveButtonListener;
    private Function1<DialogInterface, Unit> negativeButtonListener;
    private Function1<DialogInterface, Unit> showCloseListener;
    private Function1<DialogInterface, Unit> userDismissListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /** Whether the dialog has a negative button. */
    protected abstract boolean hasNegativeButton();

    /** Fills the views from the caller's params, before the server styles are applied. */
    protected abstract void applyConfig(View root);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_dialog_order_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.tvAuthTitle);
        TextView content = view.findViewById(R.id.tvAuthContent);
        TextView positive = view.findViewById(R.id.tvAuthPositive);
        TextView negative = view.findViewById(R.id.tvAuthNegative);
        View close = view.findViewById(R.id.ivAuthClose);
        negative.setVisibility(hasNegativeButton() ? View.VISIBLE : View.GONE);
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        applyConfig(view);
        applyText(title, titleStyle);
        applyText(content, contentStyle);
        applyButton(positive, positiveBtnStyle);
        applyButton(negative, negativeBtnStyle);
        if (boxStyle != null) {
            view.setBackground(shape(boxStyle.getColor(), null, boxStyle.getCornerRadius(), boxStyle.getBorderWidth(), boxStyle.getBorderColor()));
        }
        if (boxStyle != null && Boolean.TRUE.equals(boxStyle.isInnerTouchable())) {
            view.setOnClickListener(v -> dismissDialog());
        }
        positive.setOnClickListener(v -> invoke(positiveButtonListener));
        negative.setOnClickListener(v -> invoke(negativeButtonListener));
        close.setOnClickListener(v -> {
            invoke(showCloseListener);
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(canceledOutside);
        Window window = getDialog().getWindow();
        if (window != null && maskStyle != null && maskStyle.getAlpha() != null) {
            window.setDimAmount(maskStyle.getAlpha().floatValue());
        }
    }

    private void invoke(Function1<DialogInterface, Unit> listener) {
        if (listener != null) {
            listener.invoke(this);
        }
    }

    private void applyText(TextView view, DialogText style) {
        if (style == null) {
            return;
        }
        if (style.getText() != null) {
            view.setText(style.getText());
        }
        Integer color = parse(style.getColor());
        if (color != null) {
            view.setTextColor(color);
        } else if (style.getIntColor() != null) {
            view.setTextColor(style.getIntColor());
        }
        if (style.getSize() != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
        }
    }

    private void applyButton(TextView view, ButtonListData style) {
        if (style == null) {
            return;
        }
        applyText(view, style);
        if (style.getTitle() != null) {
            view.setText(style.getTitle());
        }
        if (style.getBgColor() != null || (style.getGradientColors() != null && style.getGradientColors().length > 0)) {
            view.setBackground(shape(style.getBgColor(), style.getGradientColors(), style.getCornerRadius(), style.getBorderWidth(), style.getBorderColor()));
        }
    }

    /** A rounded background: one colour or a left-to-right gradient, with an optional border. */
    private GradientDrawable shape(String color, String[] gradient, Float radius, Number borderWidth, String borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        float density = getResources().getDisplayMetrics().density;
        if (gradient != null && gradient.length > 1) {
            int[] colors = new int[gradient.length];
            for (int i = 0; i < gradient.length; i++) {
                Integer c = parse(gradient[i]);
                colors[i] = c == null ? Color.TRANSPARENT : c;
            }
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        } else {
            Integer c = parse(gradient != null && gradient.length == 1 ? gradient[0] : color);
            drawable.setColor(c == null ? Color.WHITE : c);
        }
        if (radius != null) {
            drawable.setCornerRadius(radius * density);
        }
        Integer stroke = parse(borderColor);
        if (borderWidth != null && stroke != null) {
            drawable.setStroke(Math.round(borderWidth.floatValue() * density), stroke);
        }
        return drawable;
    }

    @Nullable
    private static Integer parse(String color) {
        if (color == null || !color.startsWith("#")) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager) {
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, getClass().getSimpleName());
    }

    /** Closes the dialog from code, which counts as the user of the dialog dismissing it. */
    @Override
    public void dismissDialog() {
        invoke(userDismissListener);
        dismiss();
    }

    @Override
    public void cancel() {
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    @Override
    public void setTitleStyle(DialogText style) {
        titleStyle = style;
    }

    public DialogText getTitleStyle() {
        return titleStyle;
    }

    @Override
    public void setContentStyle(DialogText style) {
        contentStyle = style;
    }

    public DialogText getContentStyle() {
        return contentStyle;
    }

    @Override
    public void setPositiveBtnStyle(ButtonListData style) {
        positiveBtnStyle = style;
    }

    public ButtonListData getPositiveBtnStyle() {
        return positiveBtnStyle;
    }

    @Override
    public void setNegativeBtnStyle(ButtonListData style) {
        negativeBtnStyle = style;
    }

    public ButtonListData getNegativeBtnStyle() {
        return negativeBtnStyle;
    }

    @Override
    public void setBoxStyle(Box style) {
        boxStyle = style;
    }

    public Box getBoxStyle() {
        return boxStyle;
    }

    @Override
    public void setMaskStyle(Mask style) {
        maskStyle = style;
    }

    public Mask getMaskStyle() {
        return maskStyle;
    }

    public boolean getShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean getCanceledOutside() {
        return canceledOutside;
    }

    public void setCanceledOutside(boolean canceledOutside) {
        this.canceledOutside = canceledOutside;
    }

    public Function1<DialogInterface, Unit> getPositiveButtonListener() {
        return positiveButtonListener;
    }

    public void setPositiveButtonListener(Function1<DialogInterface, Unit> listener) {
        positiveButtonListener = listener;
    }

    public Function1<DialogInterface, Unit> getNegativeButtonListener() {
        return negativeButtonListener;
    }

    public void setNegativeButtonListener(Function1<DialogInterface, Unit> listener) {
        negativeButtonListener = listener;
    }

    public Function1<DialogInterface, Unit> getShowCloseListener() {
        return showCloseListener;
    }

    public void setShowCloseListener(Function1<DialogInterface, Unit> listener) {
        showCloseListener = listener;
    }

    public Function1<DialogInterface, Unit> getUserDismissListener() {
        return userDismissListener;
    }

    public void setUserDismissListener(Function1<DialogInterface, Unit> listener) {
        userDismissListener = listener;
    }
}
