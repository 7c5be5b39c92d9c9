package com.cytavel.imcallbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/im_call_layout_received.xml, written as the generator makes it.
 */
public final class ImCallLayoutReceivedBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnHangup;

  @NonNull
  public final Switch swSilence;

  @NonNull
  public final Switch swSpeaker;

  private ImCallLayoutReceivedBinding(@NonNull LinearLayout rootView, @NonNull Button btnHangup, @NonNull Switch swSilence, @NonNull Switch swSpeaker) {
    this.rootView = rootView;
    this.btnHangup = btnHangup;
    this.swSilence = swSilence;
    this.swSpeaker = swSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImCallLayoutReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImCallLayoutReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_call_layout_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImCallLayoutReceivedBinding bind(@NonNull View rootView) {
    return new ImCallLayoutReceivedBinding((LinearLayout) rootView,
        (Button) rootView.findViewById(R.id.btnHangup),
        (Switch) rootView.findViewById(R.id.swSilence),
        (Switch) rootView.findViewById(R.id.swSpeaker));
  }
}
