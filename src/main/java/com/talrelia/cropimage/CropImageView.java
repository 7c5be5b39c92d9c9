package com.talrelia.cropimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that fills itself with its image, cropping what is beyond its bounds. */
public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
