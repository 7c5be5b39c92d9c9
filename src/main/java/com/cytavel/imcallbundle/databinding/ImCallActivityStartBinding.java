package com.cytavel.imcallbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/im_call_activity_start.xml, written as the generator makes it.
 */
public final class ImCallActivityStartBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeadPicture;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView timer;

  @NonNull
  public final ImageView ivFloatWindow;

  @NonNull
  public final ImCallLayoutControlBinding layoutControl;

  private ImCallActivityStartBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadPicture, @NonNull TextView tvNickname, @NonNull TextView tvTips, @NonNull TextView timer, @NonNull ImageView ivFloatWindow, @NonNull ImCallLayoutControlBinding layoutControl) {
    this.rootView = rootView;
    this.ivHeadPicture = ivHeadPicture;
    this.tvNickname = tvNickname;
    this.tvTips = tvTips;
    this.timer = timer;
    this.ivFloatWindow = ivFloatWindow;
    this.layoutControl = layoutControl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImCallActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImCallActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_call_activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImCallActivityStartBinding bind(@NonNull View rootView) {
    return new ImCallActivityStartBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivHeadPicture),
        (TextView) rootView.findViewById(R.id.tvNickname),
        (TextView) rootView.findViewById(R.id.tvTips),
        (TextView) rootView.findViewById(R.id.timer),
        (ImageView) rootView.findViewById(R.id.ivFloatWindow),
        ImCallLayoutControlBinding.bind(rootView.findViewById(R.id.layoutControl)));
  }
}
