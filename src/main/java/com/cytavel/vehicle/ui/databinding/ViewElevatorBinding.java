/*
 * Binds the elevator layout, whose root is a ConstraintLayout, to six child views: a background
 * view, an estimated-accept-order view, a floor header, a nested ConstraintLayout and two
 * RecyclerViews. The root itself is exposed a second time as parentElevatorLayout. Both inflate
 * overloads end in bind. Bind checks the children in a fixed order and throws a
 * NullPointerException carrying the resource name of the first missing id. So either every field
 * is set or no binding is returned.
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
import com.cytavel.vehicle.ui.elevator.OverScrollRecyclerView;
import com.cytavel.vehicle.ui.elevator.estimatedacceptorder.EstimatedAcceptOrderView;
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView;

public final class ViewElevatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View elevatorSelectBg;

  @NonNull
  public final EstimatedAcceptOrderView estimatedAcceptOrderView;

  @NonNull
  public final FloorHeaderView headerCeilingView;

  @NonNull
  public final ConstraintLayout parentElevator;

  /**
   * This holds the same object as rootView. Bind assigns it by casting the root instead of looking
   * it up, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout parentElevatorLayout;

  @NonNull
  public final RecyclerView rvElevator;

  @NonNull
  public final OverScrollRecyclerView rvFloor;

  private ViewElevatorBinding(@NonNull ConstraintLayout rootView, @NonNull View elevatorSelectBg,
      @NonNull EstimatedAcceptOrderView estimatedAcceptOrderView,
      @NonNull FloorHeaderView headerCeilingView, @NonNull ConstraintLayout parentElevator,
      @NonNull ConstraintLayout parentElevatorLayout, @NonNull RecyclerView rvElevator,
      @NonNull OverScrollRecyclerView rvFloor) {
    this.rootView = rootView;
    this.elevatorSelectBg = elevatorSelectBg;
    this.estimatedAcceptOrderView = estimatedAcceptOrderView;
    this.headerCeilingView = headerCeilingView;
    this.parentElevator = parentElevator;
    this.parentElevatorLayout = parentElevatorLayout;
    this.rvElevator = rvElevator;
    this.rvFloor = rvFloor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewElevatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller gets a detached root whose layout attributes
    // are not yet applied. The caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewElevatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can create matching layout params. Attaching is done
    // separately so that bind receives the inflated root, not parent. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.view_elevator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewElevatorBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is reported below.
    int id;
    // Children are checked in this order: elevatorSelectBg, estimatedAcceptOrderView,
    // headerCeilingView, parentElevator, rvElevator, rvFloor. For example, if only rvFloor is
    // absent, the first four lookups pass and the exception names rvFloor.
    missingId: {
      id = R.id.elevatorSelectBg;
      View elevatorSelectBg = ViewBindings.findChildViewById(rootView, id);
      if (elevatorSelectBg == null) {
        break missingId;
      }

      id = R.id.estimatedAcceptOrderView;
      // findChildViewById is generic, so assigning its result casts it. A child that has the right
      // id but the wrong class throws a ClassCastException here instead of the missing-view
      // exception.
      EstimatedAcceptOrderView estimatedAcceptOrderView = ViewBindings.findChildViewById(rootView, id);
      if (estimatedAcceptOrderView == null) {
        break missingId;
      }

      id = R.id.headerCeilingView;
      FloorHeaderView headerCeilingView = ViewBindings.findChildViewById(rootView, id);
      if (headerCeilingView == null) {
        break missingId;
      }

      id = R.id.parentElevator;
      ConstraintLayout parentElevator = ViewBindings.findChildViewById(rootView, id);
      if (parentElevator == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps the value for parentElevator. If the root is not a
      // ConstraintLayout, this cast throws a ClassCastException.
      ConstraintLayout parentElevatorLayout = (ConstraintLayout) rootView;

      id = R.id.rvElevator;
      RecyclerView rvElevator = ViewBindings.findChildViewById(rootView, id);
      if (rvElevator == null) {
        break missingId;
      }

      id = R.id.rvFloor;
      OverScrollRecyclerView rvFloor = ViewBindings.findChildViewById(rootView, id);
      if (rvFloor == null) {
        break missingId;
      }

      return new ViewElevatorBinding((ConstraintLayout) rootView, elevatorSelectBg,
          estimatedAcceptOrderView, headerCeilingView, parentElevator, parentElevatorLayout,
          rvElevator, rvFloor);
    }
    // getResourceName returns the full resource name, which is the package, the type "id" and the
    // entry name. That makes the message point at the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
