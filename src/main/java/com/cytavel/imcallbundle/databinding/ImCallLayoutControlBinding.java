package com.cytavel.imcallbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/im_call_layout_control.xml, written as the generator makes it.
 */
public final class ImCallLayoutControlBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSilence;

  @NonNull
  public final CheckBox cbSpeaker;

  @NonNull
  public final ImageView ivHangUp;

  private ImCallLayoutControlBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSilence, @NonNull CheckBox cbSpeaker, @NonNull ImageView ivHangUp) {
    this.rootView = rootView;
    this.cbSilence = cbSilence;
    this.cbSpeaker = cbSpeaker;
    this.ivHangUp = ivHangUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImCallLayoutControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImCallLayoutControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_call_layout_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImCallLayoutControlBinding bind(@NonNull View rootView) {
    return new ImCallLayoutControlBinding((LinearLayout) rootView,
        (CheckBox) rootView.findViewById(R.id.cbSilence),
        (CheckBox) rootView.findViewById(R.id.cbSpeaker),
        (ImageView) rootView.findViewById(R.id.ivHangUp));
  }
}
