/*
 * Wraps one inflated RelativeLayout tree and keeps direct references to its 22 required child
 * views, so callers do not need to look them up again. Both inflate overloads end in bind, and
 * bind is the only path to the private constructor. bind resolves each child by id and either
 * returns a fully populated instance or throws, so no field is ever left null. All fields are
 * final and are set once in the constructor, and no state is shared between instances.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

/**
 * A view binding for view_public_review_nps_view_before.xml.
 */
public final class ViewPublicReviewNpsViewBeforeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type from View
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivSubmit;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final RelativeLayout llSeekBar;

  @NonNull
  public final LinearLayout llSelectItem;

  @NonNull
  public final RelativeLayout rlSelect;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  /**
   * Declared and looked up between tv1 and tv2, so if tv10 and tv2 are both missing, the error
   * names tv10.
   */
  @NonNull
  public final TextView tv10;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvsSelectMax;

  @NonNull
  public final TextView tvsSelectMin;

  @NonNull
  public final View vRightLine;

  private ViewPublicReviewNpsViewBeforeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivSubmit, @NonNull LinearLayout llFeedback,
      @NonNull RelativeLayout llSeekBar, @NonNull LinearLayout llSelectItem,
      @NonNull RelativeLayout rlSelect, @NonNull AppCompatSeekBar seekBar, @NonNull TextView tv0,
      @NonNull TextView tv1, @NonNull TextView tv10, @NonNull TextView tv2, @NonNull TextView tv3,
      @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7,
      @NonNull TextView tv8, @NonNull TextView tv9, @NonNull TextView tvQuestion,
      @NonNull TextView tvSubmit, @NonNull TextView tvsSelectMax, @NonNull TextView tvsSelectMin,
      @NonNull View vRightLine) {
    this.rootView = rootView;
    this.ivSubmit = ivSubmit;
    this.llFeedback = llFeedback;
    this.llSeekBar = llSeekBar;
    this.llSelectItem = llSelectItem;
    this.rlSelect = rlSelect;
    this.seekBar = seekBar;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvQuestion = tvQuestion;
    this.tvSubmit = tvSubmit;
    this.tvsSelectMax = tvsSelectMax;
    this.tvsSelectMin = tvsSelectMin;
    this.vRightLine = vRightLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ViewPublicReviewNpsViewBeforeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPublicReviewNpsViewBeforeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so the parent only supplies layout params;
    // attaching happens below so that the inflated view, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.view_public_review_nps_view_before, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException, so callers
    // passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewPublicReviewNpsViewBeforeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id` for the error below.
    int id;
    // Lookups run in declaration order and stop at the first null; for example, if both seekBar
    // and tvQuestion are absent, only seekBar is reported.
    missingId: {
      // id must be assigned before the lookup so that the reported id always matches the lookup
      // that failed; assigning it afterwards would report the previous child.
      id = R.id.ivSubmit;
      // findChildViewById searches the views below rootView, so an id that matches only rootView
      // itself is not found here.
      AppCompatImageView ivSubmit = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmit == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llSeekBar;
      RelativeLayout llSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (llSeekBar == null) {
        break missingId;
      }

      id = R.id.llSelectItem;
      LinearLayout llSelectItem = ViewBindings.findChildViewById(rootView, id);
      if (llSelectItem == null) {
        break missingId;
      }

      id = R.id.rlSelect;
      RelativeLayout rlSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlSelect == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv10;
      TextView tv10 = ViewBindings.findChildViewById(rootView, id);
      if (tv10 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvsSelectMax;
      TextView tvsSelectMax = ViewBindings.findChildViewById(rootView, id);
      if (tvsSelectMax == null) {
        break missingId;
      }

      id = R.id.tvsSelectMin;
      TextView tvsSelectMin = ViewBindings.findChildViewById(rootView, id);
      if (tvsSelectMin == null) {
        break missingId;
      }

      id = R.id.vRightLine;
      View vRightLine = ViewBindings.findChildViewById(rootView, id);
      if (vRightLine == null) {
        break missingId;
      }

      // The cast runs only after all 22 lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ViewPublicReviewNpsViewBeforeBinding((RelativeLayout) rootView, ivSubmit,
          llFeedback, llSeekBar, llSelectItem, rlSelect, seekBar, tv0, tv1, tv10, tv2, tv3, tv4,
          tv5, tv6, tv7, tv8, tv9, tvQuestion, tvSubmit, tvsSelectMax, tvsSelectMin, vRightLine);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: callers get either every view or this
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
