package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.magiccube.widget.MagicBoxLayout;

/**
 * View binding for res/layout/express_popup_window_dialog.xml, written as the generator makes it.
 */
public final class ExpressPopupWindowDialogBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicBoxLayout magicBox;

  private ExpressPopupWindowDialogBinding(@NonNull LinearLayout rootView, @NonNull MagicBoxLayout magicBox) {
    this.rootView = rootView;
    this.magicBox = magicBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpressPopupWindowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpressPopupWindowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.express_popup_window_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpressPopupWindowDialogBinding bind(@NonNull View rootView) {
    MagicBoxLayout magicBox = rootView.findViewById(R.id.magicBox);
    if (magicBox == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.magicBox));
    }
    return new ExpressPopupWindowDialogBinding((LinearLayout) rootView, magicBox);
  }
}
