package com.cytavel.ads.provider;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sizes a view by a ratio of width to height. The ratio is given as "16:9" or a number ("1.5"),
 * optionally led by the side that the ratio works out ("H,16:9": the height follows the width,
 * which is the default; "W,16:9": the width follows the height). In XML the same values are the
 * app attributes dimensionRatio, dimensionRatioSide and dimensionRatioValue.
 */
public class HBRatioHelper {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final View view;
    private float dimensionRatioValue = 0f;
    private String dimensionRatioSide = "H";

    public HBRatioHelper(Context context, View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            setDimensionRatio(attrs.getAttributeValue(APP_NS, "dimensionRatio"));
            String side = attrs.getAttributeValue(APP_NS, "dimensionRatioSide");
            if (side != null) setDimensionRatioSide(side);
            String value = attrs.getAttributeValue(APP_NS, "dimensionRatioValue");
            if (value != null) setDimensionRatioValue(value);
        }
    }

    /** The width divided by the height; 0 when no ratio is set, and the view measures normally. */
    public float getDimensionRatioValue() {
        return dimensionRatioValue;
    }

    public void setDimensionRatio(String dimensionRatio) {
        if (dimensionRatio == null || dimensionRatio.trim().isEmpty()) return;
        String ratio = dimensionRatio.trim();
        int comma = ratio.indexOf(',');
        if (comma > 0) {
            setDimensionRatioSide(ratio.substring(0, comma));
            ratio = ratio.substring(comma + 1);
        }
        setDimensionRatioValue(ratio);
    }

    public void setDimensionRatioSide(String ratioSide) {
        dimensionRatioSide = "W".equalsIgnoreCase(ratioSide == null ? null : ratioSide.trim()) ? "W" : "H";
    }

    /** "16:9" or "1.5"; unreadable or non-positive values clear the ratio. */
    public void setDimensionRatioValue(String ratioValue) {
        float value = 0f;
        if (ratioValue != null) {
            String text = ratioValue.trim();
            try {
                int colon = text.indexOf(':');
                if (colon > 0) {
                    float w = Float.parseFloat(text.substring(0, colon));
                    float h = Float.parseFloat(text.substring(colon + 1));
                    value = h > 0 ? w / h : 0f;
                } else {
                    value = Float.parseFloat(text);
                }
            } catch (NumberFormatException e) {
                value = 0f;
            }
        }
        dimensionRatioValue = value > 0 ? value : 0f;
    }

    /** The measured size (x width, y height) from the given side's size and the ratio. */
    public Point getMeasurePoint(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (dimensionRatioValue <= 0) return new Point(width, height);
        if ("W".equals(dimensionRatioSide)) {
            width = Math.round(height * dimensionRatioValue);
        } else {
            height = Math.round(width / dimensionRatioValue);
        }
        return new Point(width, height);
    }
}
