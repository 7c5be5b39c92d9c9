package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_dialog_pax_addtional_capacity.xml, written as the generator makes it.
 */
public final class HitchDialogPaxAddtionalCapacityBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView viewOption1;

  @NonNull
  public final TextView viewOption2;

  @NonNull
  public final TextView viewOption3;

  private HitchDialogPaxAddtionalCapacityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull TextView viewOption1, @NonNull TextView viewOption2, @NonNull TextView viewOption3) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.viewOption1 = viewOption1;
    this.viewOption2 = viewOption2;
    this.viewOption3 = viewOption3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchDialogPaxAddtionalCapacityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchDialogPaxAddtionalCapacityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_dialog_pax_addtional_capacity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchDialogPaxAddtionalCapacityBinding bind(@NonNull View rootView) {
    return new HitchDialogPaxAddtionalCapacityBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.tvTitle),
        (TextView) rootView.findViewById(R.id.tvSubTitle),
        (TextView) rootView.findViewById(R.id.viewOption1),
        (TextView) rootView.findViewById(R.id.viewOption2),
        (TextView) rootView.findViewById(R.id.viewOption3));
  }
}
