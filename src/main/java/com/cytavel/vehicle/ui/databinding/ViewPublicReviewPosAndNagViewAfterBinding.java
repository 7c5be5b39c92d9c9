/*
 * Holds references to a RelativeLayout root and six required children, and also stores the root a
 * second time in its own named field. inflate builds the tree and passes it to bind. bind is the
 * only way to reach the private constructor, so instances exist only when every lookup has
 * succeeded. The fields are final and set once. rlViewPublicReviewPosAndNagViewAfter and getRoot()
 * return the same object.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

/**
 * A view binding for view_public_review_pos_and_nag_view_after.xml.
 */
public final class ViewPublicReviewPosAndNagViewAfterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIconSelect;

  @NonNull
  public final LinearLayout llSelect;

  /**
   * Refers to the root view itself, the same object getRoot returns; bind fills it by casting
   * rootView, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout rlViewPublicReviewPosAndNagViewAfter;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvTextSelect;

  @NonNull
  public final View vRightLine;

  /**
   * Private so that only bind, after its null checks, can create instances; rootView and
   * rlViewPublicReviewPosAndNagViewAfter receive the same reference.
   */
  private ViewPublicReviewPosAndNagViewAfterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIconSelect, @NonNull LinearLayout llSelect,
      @NonNull RelativeLayout rlViewPublicReviewPosAndNagViewAfter, @NonNull TextView tvQuestion,
      @NonNull TextView tvSelect, @NonNull TextView tvTextSelect, @NonNull View vRightLine) {
    this.rootView = rootView;
    this.ivIconSelect = ivIconSelect;
    this.llSelect = llSelect;
    this.rlViewPublicReviewPosAndNagViewAfter = rlViewPublicReviewPosAndNagViewAfter;
    this.tvQuestion = tvQuestion;
    this.tvSelect = tvSelect;
    this.tvTextSelect = tvTextSelect;
    this.vRightLine = vRightLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewAfterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent is used only for layout params; attaching is done separately and
    // the inflated view is what gets bound.
    View root = inflater.inflate(R.layout.view_public_review_pos_and_nag_view_after, parent, false);
    // Passing true with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewAfterBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id` for the error below.
    int id;
    // Lookups stop at the first null in declaration order; if llSelect and tvSelect are both
    // absent, llSelect is reported.
    missingId: {
      id = R.id.ivIconSelect;
      ImageView ivIconSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSelect == null) {
        break missingId;
      }

      id = R.id.llSelect;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      // The root is assigned directly instead of being searched for, because the lookups only
      // search below rootView. A root that is not a RelativeLayout throws ClassCastException at
      // this point, after ivIconSelect and llSelect have been checked but before the rest.
      RelativeLayout rlViewPublicReviewPosAndNagViewAfter = (RelativeLayout) rootView;

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvTextSelect;
      TextView tvTextSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSelect == null) {
        break missingId;
      }

      id = R.id.vRightLine;
      View vRightLine = ViewBindings.findChildViewById(rootView, id);
      if (vRightLine == null) {
        break missingId;
      }

      // By this point the cast has already succeeded above, so this second cast of rootView cannot
      // fail.
      return new ViewPublicReviewPosAndNagViewAfterBinding((RelativeLayout) rootView, ivIconSelect,
          llSelect, rlViewPublicReviewPosAndNagViewAfter, tvQuestion, tvSelect, tvTextSelect,
          vRightLine);
    }
    // Converts the failing id into its resource name so the NullPointerException message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
