/*
 * Binds the estimated-accept-order layout, a ConstraintLayout, to two ImageViews and four
 * TextViews: a prefix, a suffix, a time and a time unit. The root is exposed both privately as
 * rootView and publicly as rootEstimatedView. Inflating builds the layout and then calls bind.
 * Bind resolves the children in a fixed order and aborts with a NullPointerException naming the
 * first one it cannot find.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

public final class ViewEstimatedAcceptOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLeftIcon;

  /**
   * This is the same object as the root, taken by cast in bind, so holders can reach the container
   * without calling getRoot.
   */
  @NonNull
  public final ConstraintLayout rootEstimatedView;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final TextView tvSuffix;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeUnit;

  private ViewEstimatedAcceptOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ImageView ivLeftIcon,
      @NonNull ConstraintLayout rootEstimatedView, @NonNull TextView tvPrefix,
      @NonNull TextView tvSuffix, @NonNull TextView tvTime, @NonNull TextView tvTimeUnit) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.ivLeftIcon = ivLeftIcon;
    this.rootEstimatedView = rootEstimatedView;
    this.tvPrefix = tvPrefix;
    this.tvSuffix = tvSuffix;
    this.tvTime = tvTime;
    this.tvTimeUnit = tvTimeUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEstimatedAcceptOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and no attaching. The caller receives a detached root
    // and is responsible for placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEstimatedAcceptOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params only, with attachToRoot false, so the result is
    // the new root and not parent. Adding it to parent afterwards keeps that return value. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_estimated_accept_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEstimatedAcceptOrderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is reported below.
    int id;
    // The lookup order is ivBackground, ivLeftIcon, tvPrefix, tvSuffix, tvTime, tvTimeUnit. For
    // example, with tvSuffix and tvTime both absent, the exception names tvSuffix, because the
    // block exits there first.
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLeftIcon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      // The root is taken by cast, not by id, and id is left unchanged. A root of another class
      // throws a ClassCastException rather than the missing-view exception.
      ConstraintLayout rootEstimatedView = (ConstraintLayout) rootView;

      id = R.id.tvPrefix;
      TextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tvSuffix;
      TextView tvSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvSuffix == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimeUnit;
      TextView tvTimeUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeUnit == null) {
        break missingId;
      }

      return new ViewEstimatedAcceptOrderBinding((ConstraintLayout) rootView, ivBackground,
          ivLeftIcon, rootEstimatedView, tvPrefix, tvSuffix, tvTime, tvTimeUnit);
    }
    // id still holds the lookup that failed, so the resource name in the message matches the
    // absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
