/*
 * Binds the item_floor_unavailable layout's four children to typed final fields under a
 * ConstraintLayout root: an ImageView, a nested ConstraintLayout, a RichTextView and a
 * RecyclerView. The inflate methods build the tree and pass its root to bind. bind looks each
 * child up by id and returns a full binding, or throws with the name of the first id it could not
 * find.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

/**
 * A view binding for the <code>item_floor_unavailable.xml</code> layout in this module.
 */
public final class ItemFloorUnavailableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivExpandSwitcher;

  /**
   * A ConstraintLayout found by id among the root's descendants, so it is a separate view from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout llFloorUnavailableHeader;

  @NonNull
  public final RichTextView rtvFloorTitle;

  @NonNull
  public final RecyclerView rvContentList;

  private ItemFloorUnavailableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivExpandSwitcher, @NonNull ConstraintLayout llFloorUnavailableHeader,
      @NonNull RichTextView rtvFloorTitle, @NonNull RecyclerView rvContentList) {
    this.rootView = rootView;
    this.ivExpandSwitcher = ivExpandSwitcher;
    this.llFloorUnavailableHeader = llFloorUnavailableHeader;
    this.rtvFloorTitle = rtvFloorTitle;
    this.rvContentList = rvContentList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloorUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFloorUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToRoot is false; adding it to
    // parent is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_floor_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloorUnavailableBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run ivExpandSwitcher, llFloorUnavailableHeader, rtvFloorTitle, rvContentList; for
    // example, with only rvContentList absent, the first three succeed and the error names
    // rvContentList.
    missingId: {
      id = R.id.ivExpandSwitcher;
      ImageView ivExpandSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandSwitcher == null) {
        break missingId;
      }

      id = R.id.llFloorUnavailableHeader;
      // The view with this id must be a ConstraintLayout or a subclass, or this assignment throws
      // a ClassCastException.
      ConstraintLayout llFloorUnavailableHeader = ViewBindings.findChildViewById(rootView, id);
      if (llFloorUnavailableHeader == null) {
        break missingId;
      }

      id = R.id.rtvFloorTitle;
      RichTextView rtvFloorTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtvFloorTitle == null) {
        break missingId;
      }

      id = R.id.rvContentList;
      RecyclerView rvContentList = ViewBindings.findChildViewById(rootView, id);
      if (rvContentList == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed, so a wrong root type surfaces here
      // and not earlier.
      return new ItemFloorUnavailableBinding((ConstraintLayout) rootView, ivExpandSwitcher,
          llFloorUnavailableHeader, rtvFloorTitle, rvContentList);
    }
    // Turns the id left in id into its resource name so the exception states which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
