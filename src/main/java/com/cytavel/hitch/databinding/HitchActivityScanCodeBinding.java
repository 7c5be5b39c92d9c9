package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cytavel.scancode.ScanCodeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_scan_code.xml, written as the generator makes it.
 */
public final class HitchActivityScanCodeBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScanCodeView scanView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout lightButton;

  @NonNull
  public final ImageView lightImage;

  @NonNull
  public final TextView lightText;

  private HitchActivityScanCodeBinding(@NonNull FrameLayout rootView, @NonNull ScanCodeView scanView, @NonNull ImageView backButton, @NonNull LinearLayout lightButton, @NonNull ImageView lightImage, @NonNull TextView lightText) {
    this.rootView = rootView;
    this.scanView = scanView;
    this.backButton = backButton;
    this.lightButton = lightButton;
    this.lightImage = lightImage;
    this.lightText = lightText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_scan_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityScanCodeBinding bind(@NonNull View rootView) {
    return new HitchActivityScanCodeBinding((FrameLayout) rootView,
        (ScanCodeView) rootView.findViewById(R.id.scanView),
        (ImageView) rootView.findViewById(R.id.backButton),
        (LinearLayout) rootView.findViewById(R.id.lightButton),
        (ImageView) rootView.findViewById(R.id.lightImage),
        (TextView) rootView.findViewById(R.id.lightText));
  }
}
