/*
 * Binds a RelativeLayout-rooted layout to three TextViews (question, result and selection) and a
 * line view. Both inflate overloads end in bind. Bind looks up each child by id and throws a
 * NullPointerException with the resource name of the first absent child, so a returned binding
 * always has all four fields set.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

public final class ViewPublicReviewNpsViewAfterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final View vRightLine;

  private ViewPublicReviewNpsViewAfterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvQuestion, @NonNull TextView tvResult, @NonNull TextView tvSelect,
      @NonNull View vRightLine) {
    this.rootView = rootView;
    this.tvQuestion = tvQuestion;
    this.tvResult = tvResult;
    this.tvSelect = tvSelect;
    this.vRightLine = vRightLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPublicReviewNpsViewAfterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root is returned detached, and its layout attributes
    // are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewNpsViewAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params, and attachToRoot is false so
    // that the new root comes back. It is added afterwards if requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_public_review_nps_view_after, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewNpsViewAfterBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is reported below.
    int id;
    // The lookup order is tvQuestion, tvResult, tvSelect, vRightLine. For example, if tvResult and
    // vRightLine are both absent, the message names tvResult.
    missingId: {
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

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.vRightLine;
      View vRightLine = ViewBindings.findChildViewById(rootView, id);
      if (vRightLine == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every lookup succeeds. A root of another class
      // throws a ClassCastException here.
      return new ViewPublicReviewNpsViewAfterBinding((RelativeLayout) rootView, tvQuestion,
          tvResult, tvSelect, vRightLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
