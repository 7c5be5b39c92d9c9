/*
 * Binds the item_floor_normal layout's two children, a FloorHeaderView and a RecyclerView, to
 * typed final fields under a ConstraintLayout root. The inflate methods create the tree and hand
 * its root to bind. bind returns a binding only when both ids are found and otherwise throws
 * naming the missing one.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView;

/**
 * A view binding for the <code>item_floor_normal.xml</code> layout in this module.
 */
public final class ItemFloorNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloorHeaderView headerView;

  @NonNull
  public final RecyclerView rvContentList;

  private ItemFloorNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloorHeaderView headerView, @NonNull RecyclerView rvContentList) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.rvContentList = rvContentList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFloorNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFloorNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself comes back for bind; attaching is separate
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_floor_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFloorNormalBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // headerView is looked up first, so when both views are missing the message names headerView.
    missingId: {
      id = R.id.headerView;
      // The view with this id must be a FloorHeaderView or a subclass, or the assignment throws a
      // ClassCastException.
      FloorHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.rvContentList;
      RecyclerView rvContentList = ViewBindings.findChildViewById(rootView, id);
      if (rvContentList == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed.
      return new ItemFloorNormalBinding((ConstraintLayout) rootView, headerView, rvContentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
