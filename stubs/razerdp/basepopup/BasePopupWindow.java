// Stand-in for the BasePopup library (razerdp), which no registry serves: a popup over Android's
// PopupWindow with show and dismiss animations; the window closes, and onDismiss runs, once the dismiss
// animation's time is up.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow window;
    private final View content;
    private int popupGravity = Gravity.CENTER;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.content = onCreateContentView();
        this.window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOnDismissListener(() -> {
            onDismiss();
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public <T extends View> T findViewById(int id) {
        return content.findViewById(id);
    }

    public BasePopupWindow setBlurBackgroundEnable(boolean enable) {
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        window.setOutsideTouchable(dismiss);
        return this;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void setPopupGravity(int gravity) {
        this.popupGravity = gravity;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /** Shows the popup at its gravity over the activity's window, with the show animation. */
    public void showPopupWindow() {
        if (!(context instanceof Activity)) return;
        View anchor = ((Activity) context).getWindow().getDecorView();
        window.showAtLocation(anchor, popupGravity, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) content.startAnimation(show);
    }

    public void dismiss() {
        if (!window.isShowing()) return;
        Animation dismiss = onCreateDismissAnimation(content.getWidth(), content.getHeight());
        if (dismiss == null) {
            window.dismiss();
            return;
        }
        content.startAnimation(dismiss);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (window.isShowing()) window.dismiss();
        }, dismiss.getDuration());
    }

    /** Called once the window has closed. */
    public void onDismiss() {
    }

    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }
}
