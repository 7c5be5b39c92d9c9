/*
 * Shows a traffic progress bar by inflating a layout that holds an HLTmcBarView and a car
 * ImageView, then on each update passing the route length, the cursor value and the traffic status
 * segments to that bar view.
 */
package com.cytavel.map.navigator.widget.trafficprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.map.navigator.model.HLTrafficStatus;

import java.util.List;

public class HLTrafficProgressBar extends FrameLayout {
    private HLTmcBarView mDefaultTmcBarView;
    private ImageView mDefaultTmcBarCarView;

    public HLTrafficProgressBar(Context context) {
        this(context, null);
    }

    public HLTrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            // The layout is inflated with a null root, so its own root layout params are dropped
            // and addView applies the FrameLayout defaults.
            View trafficProgressBarView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hl_car_progress_bar, null);
            addView(trafficProgressBarView);
            mDefaultTmcBarView = trafficProgressBarView.findViewById(R.id.tmc_bar_view);
            mDefaultTmcBarCarView = trafficProgressBarView.findViewById(R.id.im_tmc_car);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void update(int length, int value, List<HLTrafficStatus> statusList) {
        try {
            // Data is set before the car view and the cursor, and invalidate then asks for a
            // redraw; any failure is caught and printed, including one from views left null by a
            // failed init.
            mDefaultTmcBarView.setData(statusList, length);
            mDefaultTmcBarView.setCarView(mDefaultTmcBarCarView);
            mDefaultTmcBarView.setCursorPos(value);
            mDefaultTmcBarView.invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
