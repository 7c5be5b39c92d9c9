/*
 * Binds the floor header layout, a ConstraintLayout, to five children: a LinearLayout for folding
 * tips, two RichTextViews for a title and a label, a TextView and an underline view. Both inflate
 * overloads pass the inflated root to bind. Bind looks up each child by id in order and throws a
 * NullPointerException with the resource name of the first missing one, so a completed binding
 * never has null fields.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

public final class ViewFloorHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llSkuFoldingTips;

  /**
   * This has the custom RichTextView type. The generic lookup in bind casts the found child to it,
   * so a plain TextView with this id would throw a ClassCastException.
   */
  @NonNull
  public final RichTextView rtvFloorTitle;

  @NonNull
  public final RichTextView rtvLabel;

  @NonNull
  public final TextView tvSkuFolding;

  @NonNull
  public final View vUnderLine;

  private ViewFloorHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llSkuFoldingTips, @NonNull RichTextView rtvFloorTitle,
      @NonNull RichTextView rtvLabel, @NonNull TextView tvSkuFolding, @NonNull View vUnderLine) {
    this.rootView = rootView;
    this.llSkuFoldingTips = llSkuFoldingTips;
    this.rtvFloorTitle = rtvFloorTitle;
    this.rtvLabel = rtvLabel;
    this.tvSkuFolding = tvSkuFolding;
    this.vUnderLine = vUnderLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root comes back detached and its layout attributes are
    // not yet applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the new root, which bind needs. Parent
    // still shapes the layout params, and the root is then attached manually when asked. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_floor_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloorHeaderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is reported below.
    int id;
    // The checks run in the order llSkuFoldingTips, rtvFloorTitle, rtvLabel, tvSkuFolding,
    // vUnderLine. If only vUnderLine is absent, the first four succeed and the message names
    // vUnderLine.
    missingId: {
      id = R.id.llSkuFoldingTips;
      LinearLayout llSkuFoldingTips = ViewBindings.findChildViewById(rootView, id);
      if (llSkuFoldingTips == null) {
        break missingId;
      }

      id = R.id.rtvFloorTitle;
      RichTextView rtvFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtvFloorTitle == null) {
        break missingId;
      }

      id = R.id.rtvLabel;
      RichTextView rtvLabel = ViewBindings.findChildViewById(rootView, id);
      if (rtvLabel == null) {
        break missingId;
      }

      id = R.id.tvSkuFolding;
      TextView tvSkuFolding = ViewBindings.findChildViewById(rootView, id);
      if (tvSkuFolding == null) {
        break missingId;
      }

      id = R.id.vUnderLine;
      View vUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (vUnderLine == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only once every child is found. A root of another
      // class then throws a ClassCastException.
      return new ViewFloorHeaderBinding((ConstraintLayout) rootView, llSkuFoldingTips,
          rtvFloorTitle, rtvLabel, tvSkuFolding, vUnderLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
