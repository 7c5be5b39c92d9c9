/*
 * Holds references to a RelativeLayout root and its five required children: one image view and
 * four text views. inflate builds the tree and passes it to bind. bind is the only route to the
 * private constructor, so an instance exists only after every child has been found. The fields are
 * final and set once, and no state is shared between instances.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

/**
 * A view binding for view_public_review_pos_and_nag_package_pooling.xml.
 */
public final class ViewPublicReviewPosAndNagPackagePoolingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivResearch;

  @NonNull
  public final TextView tvNot;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvYes;

  /**
   * Reachable only from bind, which has already rejected null for each argument.
   */
  private ViewPublicReviewPosAndNagPackagePoolingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivResearch, @NonNull TextView tvNot, @NonNull TextView tvQuestion,
      @NonNull TextView tvResult, @NonNull TextView tvYes) {
    this.rootView = rootView;
    this.ivResearch = ivResearch;
    this.tvNot = tvNot;
    this.tvQuestion = tvQuestion;
    this.tvResult = tvResult;
    this.tvYes = tvYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPublicReviewPosAndNagPackagePoolingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagPackagePoolingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only provides layout params; attaching happens in the next step,
    // and the inflated view, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.view_public_review_pos_and_nag_package_pooling, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagPackagePoolingBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id` for the error below.
    int id;
    // Lookups run ivResearch, tvNot, tvQuestion, tvResult, tvYes and stop at the first null; with
    // tvNot and tvYes both missing, the error names tvNot.
    missingId: {
      id = R.id.ivResearch;
      ImageView ivResearch = ViewBindings.findChildViewById(rootView, id);
      if (ivResearch == null) {
        break missingId;
      }

      id = R.id.tvNot;
      TextView tvNot = ViewBindings.findChildViewById(rootView, id);
      if (tvNot == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvYes;
      TextView tvYes = ViewBindings.findChildViewById(rootView, id);
      if (tvYes == null) {
        break missingId;
      }

      // Reached only when all five lookups return views; a root of any other type fails the cast
      // with ClassCastException.
      return new ViewPublicReviewPosAndNagPackagePoolingBinding((RelativeLayout) rootView,
          ivResearch, tvNot, tvQuestion, tvResult, tvYes);
    }
    // Converts the failing id into its resource name for the NullPointerException message, so the
    // error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
