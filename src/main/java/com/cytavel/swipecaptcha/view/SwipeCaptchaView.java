package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The slide captcha: the picture with its piece, a slider that moves the piece, a refresh button
 * and an error line. Letting go of the slider reports how far the piece was moved.
 */
public class SwipeCaptchaView extends LinearLayout {

    /** Reports the piece's offset when the user lets go of the slider. */
    public interface OnCaptchaCallback {
        void onCaptchaOffset(int value, int res);
    }

    private final SwipeCaptchaMatchView matchView;
    private final SeekBar seekBar;
    private final TextView errorView;
    private final Button refreshView;
    private OnCaptchaCallback captchaCallback;
    private SwipeCaptchaMatchView.OnRefreshClick refreshClick;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        matchView = new SwipeCaptchaMatchView(context);
        seekBar = new SeekBar(context);
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
        refreshView = new Button(context);
        refreshView.setText("\u21bb");
        addView(matchView);
        addView(seekBar);
        addView(errorView);
        addView(refreshView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                matchView.setPieceLeft(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                errorView.setVisibility(GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (captchaCallback != null) {
                    captchaCallback.onCaptchaOffset(bar.getProgress(), bar.getMax());
                }
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshClick != null) {
                    refreshClick.OnClick();
                }
            }
        });
    }

    public void setBitmap(Bitmap swipeBitmap, Bitmap bgBitmap) {
        matchView.setBitmap(swipeBitmap, bgBitmap);
        seekBar.setMax(matchView.maxOffset());
        seekBar.setProgress(0);
    }

    /** Puts the piece on the row the server chose, at the left edge. */
    public void createCaptcha(int locationY) {
        matchView.setPieceTop(locationY);
        seekBar.setProgress(0);
        errorView.setVisibility(GONE);
    }

    public void setOnCaptchaCallback(OnCaptchaCallback callback) {
        captchaCallback = callback;
    }

    public void setOnRefreshClickListener(SwipeCaptchaMatchView.OnRefreshClick click) {
        refreshClick = click;
    }

    public void showErrorView(String message) {
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
        seekBar.setProgress(0);
    }
}
