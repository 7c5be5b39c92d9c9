/*
 * Binds the three views of the item_floor_nearby_no_car layout, an ImageView and two
 * RichTextViews, to typed final fields under a ConstraintLayout root. The inflate methods produce
 * the tree and pass its root to bind. bind returns a binding only when all three ids are found;
 * otherwise it throws with the name of the first missing id.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

/**
 * A view binding for the <code>item_floor_nearby_no_car.xml</code> layout in this module.
 */
public final class ItemFloorNearbyNoCarBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; no public field exposes the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RichTextView rtvDetailTitle;

  @NonNull
  public final RichTextView rtvFloorTitle;

  private ItemFloorNearbyNoCarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull RichTextView rtvDetailTitle,
      @NonNull RichTextView rtvFloorTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.rtvDetailTitle = rtvDetailTitle;
    this.rtvFloorTitle = rtvFloorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloorNearbyNoCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFloorNearbyNoCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root because attachToRoot is false; when attachToParent is true, parent
    // must be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.item_floor_nearby_no_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloorNearbyNoCarBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run ivArrow, rtvDetailTitle, rtvFloorTitle; if rtvDetailTitle and rtvFloorTitle are
    // both absent, the error names rtvDetailTitle.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rtvDetailTitle;
      // Both RichTextView fields require the views with these ids to be RichTextView instances, or
      // the assignment throws a ClassCastException.
      RichTextView rtvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtvDetailTitle == null) {
        break missingId;
      }

      id = R.id.rtvFloorTitle;
      RichTextView rtvFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtvFloorTitle == null) {
        break missingId;
      }

      // The root cast happens only after all lookups, so a non-ConstraintLayout root fails here
      // with a ClassCastException.
      return new ItemFloorNearbyNoCarBinding((ConstraintLayout) rootView, ivArrow, rtvDetailTitle,
          rtvFloorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
