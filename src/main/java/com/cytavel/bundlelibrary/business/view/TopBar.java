package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.StringRes;

import com.cytavel.hellobikeatlas.R;

/**
 * A screen's top bar: a back button on the left, a title (text or image) in the middle, and on
 * the right a text action and two image actions, each hidden until it is given something to show.
 */
public class TopBar extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final ImageView titleImageView;
    private final TextView rightActionView;
    private final ImageView rightImageView;
    private final ImageView rightOtherImageView;

    private OnLeftActionClickListener onLeftClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.business_view_top_bar, this, true);
        leftView = findViewById(R.id.top_bar_left);
        titleView = findViewById(R.id.top_bar_title);
        titleImageView = findViewById(R.id.top_bar_title_image);
        rightActionView = findViewById(R.id.top_bar_right_action);
        rightImageView = findViewById(R.id.top_bar_right_img);
        rightOtherImageView = findViewById(R.id.top_bar_right_other_img);

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onAction();
                }
            }
        });
        OnClickListener titleClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitleClick();
                }
            }
        };
        titleView.setOnClickListener(titleClick);
        titleImageView.setOnClickListener(titleClick);
        rightActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightActionClickListener != null) {
                    onRightActionClickListener.onAction();
                }
            }
        });
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightImgActionClickListener != null) {
                    onRightImgActionClickListener.onAction();
                }
            }
        });
        rightOtherImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightOtherImgClickListener != null) {
                    onRightOtherImgClickListener.onAction();
                }
            }
        });
        // A layout may give the title, the right action and the right image as attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        if (a.hasValue(R.styleable.TopBar_topBarTitle)) setTitle(a.getString(R.styleable.TopBar_topBarTitle));
        if (a.hasValue(R.styleable.TopBar_topBarRightAction)) setRightAction(a.getString(R.styleable.TopBar_topBarRightAction));
        if (a.hasValue(R.styleable.TopBar_topBarRightImage)) setRightImageResId(a.getResourceId(R.styleable.TopBar_topBarRightImage, 0));
        a.recycle();
    }

    /**
     * Shows the text title in place of any title image.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        titleImageView.setVisibility(GONE);
    }

    /**
     * Shows the string resource as the text title.
     */
    public void setTitle(@StringRes int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    /**
     * Shows the image title in place of the text title.
     */
    public void setTitleImage(int res) {
        titleImageView.setImageResource(res);
        titleImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    /**
     * An empty text hides the right action.
     */
    public void setRightAction(String text) {
        rightActionView.setText(text);
        rightActionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Zero clears the image and hides it.
     */
    public void setRightImageResId(int resId) {
        if (resId == 0) {
            rightImageView.setImageDrawable(null);
            rightImageView.setVisibility(GONE);
        } else {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(VISIBLE);
        }
    }

    public void setRightImgVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    public void setRightOtherImgVisibility(int visibility) {
        rightOtherImageView.setVisibility(visibility);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener listener) {
        this.onLeftClickListener = listener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener listener) {
        this.onRightActionClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener listener) {
        this.onRightImgActionClickListener = listener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener listener) {
        this.onRightOtherImgClickListener = listener;
    }

    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }
}
