/*
 * Holds direct references to the views of the view_public_review_pos_and_nag_view_before layout: a
 * RelativeLayout with a question, two selectable yes/not options that each have an icon and text,
 * a feedback row and a right-hand line. Callers either inflate the layout, which then calls bind
 * on the new root, or call bind on a root that is already inflated. bind resolves every required
 * child by ID once and passes them to the private constructor. The public fields are final, so
 * they are all set before the binding is returned and never change afterwards.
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
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout;

public final class ViewPublicReviewPosAndNagViewBeforeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIconNot;

  @NonNull
  public final ImageView ivIconYes;

  /**
   * Same object as rootView: bind fills it by casting the root itself rather than by looking up a
   * child ID.
   */
  @NonNull
  public final RelativeLayout rlViewPublicReviewPosAndNagViewBefore;

  @NonNull
  public final ShadowLinearLayout llSelectYes;

  @NonNull
  public final ShadowLinearLayout llSelectNot;

  @NonNull
  public final TextView tvTextYes;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final TextView tvTextNot;

  @NonNull
  public final View vRightLine;

  private ViewPublicReviewPosAndNagViewBeforeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIconNot, @NonNull ImageView ivIconYes,
      @NonNull LinearLayout llFeedback, @NonNull ShadowLinearLayout llSelectNot,
      @NonNull ShadowLinearLayout llSelectYes,
      @NonNull RelativeLayout rlViewPublicReviewPosAndNagViewBefore,
      @NonNull TextView tvQuestion, @NonNull TextView tvTextNot,
      @NonNull TextView tvTextYes, @NonNull View vRightLine) {
    this.rootView = rootView;
    this.ivIconNot = ivIconNot;
    this.ivIconYes = ivIconYes;
    this.llFeedback = llFeedback;
    this.llSelectNot = llSelectNot;
    this.llSelectYes = llSelectYes;
    this.rlViewPublicReviewPosAndNagViewBefore = rlViewPublicReviewPosAndNagViewBefore;
    this.tvQuestion = tvQuestion;
    this.tvTextNot = tvTextNot;
    this.tvTextYes = tvTextYes;
    this.vRightLine = vRightLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewBeforeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewBeforeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent here only supplies layout params.
    // Attaching happens separately below, which means bind always receives the layout's own root
    // and never the parent.
    View root = inflater.inflate(R.layout.view_public_review_pos_and_nag_view_before, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewPosAndNagViewBeforeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. On the first null the labeled block is
    // left with id naming exactly the missing view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.ivIconNot;
      ImageView ivIconNot = ViewBindings.findChildViewById(rootView, id);
      if (ivIconNot == null) {
        break missingId;
      }

      id = R.id.ivIconYes;
      ImageView ivIconYes = ViewBindings.findChildViewById(rootView, id);
      if (ivIconYes == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llSelectNot;
      ShadowLinearLayout llSelectNot = ViewBindings.findChildViewById(rootView, id);
      if (llSelectNot == null) {
        break missingId;
      }

      id = R.id.llSelectYes;
      ShadowLinearLayout llSelectYes = ViewBindings.findChildViewById(rootView, id);
      if (llSelectYes == null) {
        break missingId;
      }

      // No lookup here: the root must itself be a RelativeLayout, or this cast throws
      // ClassCastException.
      RelativeLayout rlViewPublicReviewPosAndNagViewBefore = (RelativeLayout) rootView;

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvTextNot;
      TextView tvTextNot = ViewBindings.findChildViewById(rootView, id);
      if (tvTextNot == null) {
        break missingId;
      }

      id = R.id.tvTextYes;
      TextView tvTextYes = ViewBindings.findChildViewById(rootView, id);
      if (tvTextYes == null) {
        break missingId;
      }

      id = R.id.vRightLine;
      View vRightLine = ViewBindings.findChildViewById(rootView, id);
      if (vRightLine == null) {
        break missingId;
      }

      return new ViewPublicReviewPosAndNagViewBeforeBinding((RelativeLayout) rootView, ivIconNot,
          ivIconYes, llFeedback, llSelectNot, llSelectYes, rlViewPublicReviewPosAndNagViewBefore,
          tvQuestion, tvTextNot, tvTextYes, vRightLine);
    }
    // Reached only through a break. getResourceName gives a package:id/name form, such as the
    // entry for tvQuestion, so the error names the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
