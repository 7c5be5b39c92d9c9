/*
 * Park-area circle styled from color resource ids, with a fixed tag. draw applies the current fill
 * and stroke colors, center and radius to the circle on every call, so changing any of them takes
 * effect at the next draw, even after the circle exists.
 */
package com.cytavel.mapbundle.cover.circle;

import android.content.Context;

import com.amap.api.maps.model.CircleOptions;
import com.cytavel.hellobikeatlas.R;

/**
 * Description:停车区域Circle对象
 */
public class ParkCircleItem extends CoverCircleItem {


    /**
     * Every instance gets this tag, so CoverCache tag operations with it match all park circles.
     */
    public static final String TAG = "tag_circle_park";

    protected int fillColorRes = R.color.color_90a_B;
    protected int strokeColorRes = R.color.color_B;
    /**
     * A stroke width of zero draws no visible outline.
     */
    protected int strokeWidth = 0;

    private Context context;

    public ParkCircleItem(Context context) {
        this.context = context;
        tag = TAG;
    }

    @Override
    protected CircleOptions createOptions() {
        CircleOptions options = new CircleOptions();
        // Resource ids are resolved to colors through the context stored in the constructor.
        options.strokeColor(context.getResources().getColor(strokeColorRes));
        options.strokeWidth(strokeWidth);
        options.fillColor(context.getResources().getColor(fillColorRes));

        return options;

    }

    public void setFillColorRes(int fillColorRes) {
        this.fillColorRes = fillColorRes;
    }

    public void setStrokeColorRes(int strokeColorRes) {
        this.strokeColorRes = strokeColorRes;
    }

    @Override
    public void draw() {
        super.draw();
        // super.draw either leaves a non-null circle or throws, so these setters always have a
        // target.
        circle.setFillColor(context.getResources().getColor(fillColorRes));
        circle.setStrokeColor(context.getResources().getColor(strokeColorRes));
        circle.setCenter(center);
        circle.setRadius(radius);

    }
}
