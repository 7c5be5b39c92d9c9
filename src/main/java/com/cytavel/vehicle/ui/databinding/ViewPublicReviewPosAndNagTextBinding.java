/*
 * Holds references to a RelativeLayout root and six required children: two image views and four
 * text views. The child set is the same as in the pooling binding, plus ivArrow. inflate builds
 * the tree and passes it to bind. bind is the only caller of the private constructor, so an
 * instance is returned only once every child has been found. The fields are final and set once.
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
 * A view binding for view_public_review_pos_and_nag_text.xml.
 */
public final class ViewPublicReviewPosAndNagTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrow;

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
   * Called only from bind, after every argument has been checked for null.
   */
  private ViewPublicReviewPosAndNagTextBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivArrow, @NonNull ImageView ivResearch, @NonNull TextView tvNot,
      @NonNull TextView tvQuestion, @NonNull TextView tvResult, @NonNull TextView tvYes) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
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
  public static ViewPublicReviewPosAndNagTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params, because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params and the
    // returned view is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.view_public_review_pos_and_nag_text, parent, false);
    // A true flag needs a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagTextBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id` for the error below.
    int id;
    // ivArrow is checked first, so a layout missing both ivArrow and tvYes reports ivArrow;
    // lookups after the first failure are skipped.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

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

      // The RelativeLayout cast happens only after all six children are found; another root type
      // throws ClassCastException instead of the missing-view error.
      return new ViewPublicReviewPosAndNagTextBinding((RelativeLayout) rootView, ivArrow, ivResearch,
          tvNot, tvQuestion, tvResult, tvYes);
    }
    // Turns the failing id into its full resource name so the NullPointerException message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
