package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cytavel.hitch.business.widget.CheckableTextView;
import com.cytavel.ui.view.HMUITopBarNew;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/activity_express_order_refuse.xml, written as the generator makes it.
 */
public final class ActivityExpressOrderRefuseBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HMUITopBarNew titleBar;

  @NonNull
  public final EditText inputReasonEt;

  @NonNull
  public final CheckableTextView refuseLengthTv;

  @NonNull
  public final LinearLayout llTakePictureRefuse;

  @NonNull
  public final RoundedImageView rivGoodsPictureRefuse;

  @NonNull
  public final ImageView ivPictureDeleteRefuse;

  @NonNull
  public final TextView submitBtn;

  private ActivityExpressOrderRefuseBinding(@NonNull LinearLayout rootView, @NonNull HMUITopBarNew titleBar, @NonNull EditText inputReasonEt, @NonNull CheckableTextView refuseLengthTv, @NonNull LinearLayout llTakePictureRefuse, @NonNull RoundedImageView rivGoodsPictureRefuse, @NonNull ImageView ivPictureDeleteRefuse, @NonNull TextView submitBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.inputReasonEt = inputReasonEt;
    this.refuseLengthTv = refuseLengthTv;
    this.llTakePictureRefuse = llTakePictureRefuse;
    this.rivGoodsPictureRefuse = rivGoodsPictureRefuse;
    this.ivPictureDeleteRefuse = ivPictureDeleteRefuse;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExpressOrderRefuseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpressOrderRefuseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_express_order_refuse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpressOrderRefuseBinding bind(@NonNull View rootView) {
    return new ActivityExpressOrderRefuseBinding((LinearLayout) rootView,
        (HMUITopBarNew) rootView.findViewById(R.id.titleBar),
        (EditText) rootView.findViewById(R.id.inputReasonEt),
        (CheckableTextView) rootView.findViewById(R.id.refuseLengthTv),
        (LinearLayout) rootView.findViewById(R.id.llTakePictureRefuse),
        (RoundedImageView) rootView.findViewById(R.id.rivGoodsPictureRefuse),
        (ImageView) rootView.findViewById(R.id.ivPictureDeleteRefuse),
        (TextView) rootView.findViewById(R.id.submitBtn));
  }
}
