/*
 * Binds the views of the item_elevator layout to typed final fields. The inflate methods create
 * the tree and pass its root to bind, which looks up three children by id and also exposes the
 * root as elevatorItem. If any child is missing, bind throws with that id's resource name instead
 * of returning a binding. The root must be a ConstraintLayout.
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
import com.cytavel.vehicle.ui.richtextview.RichTextView;

/**
 * A view binding for the <code>item_elevator.xml</code> layout in this module.
 */
public final class ItemElevatorBinding implements ViewBinding {
  /**
   * Returned by getRoot and also passed in as elevatorItem, so both refer to the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFloorBg;

  @NonNull
  public final ConstraintLayout elevatorItem;

  @NonNull
  public final ImageView ivFloorTitle;

  /**
   * The view with this id must be a RichTextView or a subclass, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final RichTextView rtvFloorTitle;

  @NonNull
  public final TextView tvSelectedCount;

  private ItemElevatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFloorBg, @NonNull ConstraintLayout elevatorItem,
      @NonNull ImageView ivFloorTitle, @NonNull RichTextView rtvFloorTitle,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.clFloorBg = clFloorBg;
    this.elevatorItem = elevatorItem;
    this.ivFloorTitle = ivFloorTitle;
    this.rtvFloorTitle = rtvFloorTitle;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElevatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElevatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root for bind; attaching is done
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_elevator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElevatorBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is clFloorBg, then the root cast, then ivFloorTitle, rtvFloorTitle and
    // tvSelectedCount; the first missing id stops the block and is the one reported.
    missingId: {
      id = R.id.clFloorBg;
      ConstraintLayout clFloorBg = ViewBindings.findChildViewById(rootView, id);
      if (clFloorBg == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, so a missing clFloorBg is reported before a
      // wrong root type is detected.
      ConstraintLayout elevatorItem = (ConstraintLayout) rootView;

      id = R.id.ivFloorTitle;
      ImageView ivFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivFloorTitle == null) {
        break missingId;
      }

      id = R.id.rtvFloorTitle;
      RichTextView rtvFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtvFloorTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      return new ItemElevatorBinding((ConstraintLayout) rootView, clFloorBg, elevatorItem,
          ivFloorTitle, rtvFloorTitle, tvSelectedCount);
    }
    // Names the id that failed, for example the tvSelectedCount id when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
