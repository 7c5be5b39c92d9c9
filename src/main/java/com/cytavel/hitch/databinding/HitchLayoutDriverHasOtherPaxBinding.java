package com.cytavel.hitch.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_layout_driver_has_other_pax.xml, written as the generator makes it.
 */
public final class HitchLayoutDriverHasOtherPaxBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbHasOtherPax;

  @NonNull
  public final LinearLayout hasOtherPaxArea;

  private HitchLayoutDriverHasOtherPaxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbHasOtherPax, @NonNull LinearLayout hasOtherPaxArea) {
    this.rootView = rootView;
    this.cbHasOtherPax = cbHasOtherPax;
    this.hasOtherPaxArea = hasOtherPaxArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchLayoutDriverHasOtherPaxBinding bind(@NonNull View rootView) {
    CheckBox cbHasOtherPax = rootView.findViewById(R.id.cbHasOtherPax);
    if (cbHasOtherPax == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cbHasOtherPax));
    }
    LinearLayout hasOtherPaxArea = rootView.findViewById(R.id.hasOtherPaxArea);
    if (hasOtherPaxArea == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.hasOtherPaxArea));
    }
    return new HitchLayoutDriverHasOtherPaxBinding((LinearLayout) rootView, cbHasOtherPax, hasOtherPaxArea);
  }
}
