package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The picture part of the slide captcha: the background with its gap, and the piece drawn at the
 * row the server gives and at the column the slider has reached.
 */
public class SwipeCaptchaMatchView extends View {

    /** Called when the user asks for another picture. */
    public interface OnRefreshClick {
        void OnClick();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap background;
    private Bitmap piece;
    private int pieceTop;
    private int pieceLeft;

    public SwipeCaptchaMatchView(Context context) {
        super(context);
    }

    void setBitmap(Bitmap piece, Bitmap background) {
        this.piece = piece;
        this.background = background;
        pieceLeft = 0;
        requestLayout();
        invalidate();
    }

    void setPieceTop(int top) {
        pieceTop = top;
        invalidate();
    }

    void setPieceLeft(int left) {
        pieceLeft = left;
        invalidate();
    }

    /** How far the piece can travel: the picture's width less the piece's. */
    int maxOffset() {
        if (background == null || piece == null) {
            return 0;
        }
        return Math.max(0, background.getWidth() - piece.getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (background == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(background.getWidth(), background.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        if (piece != null) {
            canvas.drawBitmap(piece, pieceLeft, pieceTop, paint);
        }
    }
}
