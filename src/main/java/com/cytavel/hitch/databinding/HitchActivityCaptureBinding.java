package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.business.driverauth.camera.CameraMaskView;
import com.cytavel.hitch.business.driverauth.camera.CameraSurfaceView;

/**
 * View binding for res/layout/hitch_activity_capture.xml, written as the generator makes it.
 */
public final class HitchActivityCaptureBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CameraSurfaceView cameraSurfaceView;

  @NonNull
  public final CameraMaskView frameView;

  @NonNull
  public final LinearLayout llCarMask;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvCarTip;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final FrameLayout flCapture;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnTakePhoto;

  @NonNull
  public final TextView tvGallery;

  @NonNull
  public final TextView btnSwitch;

  @NonNull
  public final FrameLayout flConfirm;

  @NonNull
  public final ImageView btnRetake;

  private HitchActivityCaptureBinding(@NonNull FrameLayout rootView, @NonNull CameraSurfaceView cameraSurfaceView,
      @NonNull CameraMaskView frameView, @NonNull LinearLayout llCarMask, @NonNull TextView tvTip,
      @NonNull TextView tvCarTip, @NonNull ImageView ivLight, @NonNull FrameLayout flCapture,
      @NonNull ImageView btnBack, @NonNull ImageView btnTakePhoto, @NonNull TextView tvGallery,
      @NonNull TextView btnSwitch, @NonNull FrameLayout flConfirm, @NonNull ImageView btnRetake) {
    this.rootView = rootView;
    this.cameraSurfaceView = cameraSurfaceView;
    this.frameView = frameView;
    this.llCarMask = llCarMask;
    this.tvTip = tvTip;
    this.tvCarTip = tvCarTip;
    this.ivLight = ivLight;
    this.flCapture = flCapture;
    this.btnBack = btnBack;
    this.btnTakePhoto = btnTakePhoto;
    this.tvGallery = tvGallery;
    this.btnSwitch = btnSwitch;
    this.flConfirm = flConfirm;
    this.btnRetake = btnRetake;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityCaptureBinding bind(@NonNull View rootView) {
    return new HitchActivityCaptureBinding((FrameLayout) rootView,
        (CameraSurfaceView) rootView.findViewById(R.id.cameraSurfaceView),
        (CameraMaskView) rootView.findViewById(R.id.frameView),
        (LinearLayout) rootView.findViewById(R.id.llCarMask),
        (TextView) rootView.findViewById(R.id.tvTip),
        (TextView) rootView.findViewById(R.id.tvCarTip),
        (ImageView) rootView.findViewById(R.id.ivLight),
        (FrameLayout) rootView.findViewById(R.id.flCapture),
        (ImageView) rootView.findViewById(R.id.btnBack),
        (ImageView) rootView.findViewById(R.id.btnTakePhoto),
        (TextView) rootView.findViewById(R.id.tvGallery),
        (TextView) rootView.findViewById(R.id.btnSwitch),
        (FrameLayout) rootView.findViewById(R.id.flConfirm),
        (ImageView) rootView.findViewById(R.id.btnRetake));
  }
}
