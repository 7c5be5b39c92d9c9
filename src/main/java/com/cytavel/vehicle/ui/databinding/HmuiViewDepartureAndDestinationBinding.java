/*
 * Wraps the views of the hmui_view_departure_and_destination layout in one object with a typed
 * final field per view, so callers reach them without their own id lookups. Both inflate methods
 * build the view tree and pass its root to bind. bind finds each required child by id in a fixed
 * order and either returns a complete binding or throws, naming the first id it could not find.
 * The root must be a ConstraintLayout, and it serves as both getRoot's result and the clRoot
 * field. Fields are set once in the private constructor, so a binding only refers to the tree it
 * was bound from.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cytavel.hellobikeatlas.R;

/**
 * A view binding for the <code>hmui_view_departure_and_destination.xml</code> layout in this module.
 */
public final class HmuiViewDepartureAndDestinationBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind passes the same root object here and as clRoot,
   * so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clEndAddress;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout clStartAddress;

  @NonNull
  public final ImageView ivStartAddressArrow;

  @NonNull
  public final LottieAnimationView lavEndPoint;

  @NonNull
  public final LottieAnimationView lavStartPoint;

  /**
   * Typed as AppCompatTextView, unlike the plain TextView fields, so the view with this id must be
   * that class or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvEndAddress;

  @NonNull
  public final TextView tvStartAddress;

  @NonNull
  public final TextView tvStartPrefix;

  @NonNull
  public final TextView tvStartSuffix;

  /**
   * Private, so instances come only from bind; it stores the views without checking them and
   * relies on bind having found each one.
   */
  private HmuiViewDepartureAndDestinationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEndAddress, @NonNull ConstraintLayout clRoot,
      @NonNull ConstraintLayout clStartAddress, @NonNull ImageView ivStartAddressArrow,
      @NonNull LottieAnimationView lavEndPoint, @NonNull LottieAnimationView lavStartPoint,
      @NonNull AppCompatTextView tvEndAddress, @NonNull TextView tvStartAddress,
      @NonNull TextView tvStartPrefix, @NonNull TextView tvStartSuffix) {
    this.rootView = rootView;
    this.clEndAddress = clEndAddress;
    this.clRoot = clRoot;
    this.clStartAddress = clStartAddress;
    this.ivStartAddressArrow = ivStartAddressArrow;
    this.lavEndPoint = lavEndPoint;
    this.lavStartPoint = lavStartPoint;
    this.tvEndAddress = tvEndAddress;
    this.tvStartAddress = tvStartAddress;
    this.tvStartPrefix = tvStartPrefix;
    this.tvStartSuffix = tvStartSuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiViewDepartureAndDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no parent to build layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmuiViewDepartureAndDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // is what bind needs, while a non-null parent still supplies layout params; attaching is done
    // separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.hmui_view_departure_and_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmuiViewDepartureAndDestinationBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, skipping the return. Because
    // lookups run in this order, the first missing one is reported: with clStartAddress and
    // lavEndPoint both absent, the break happens while id holds R.id.clStartAddress.
    missingId: {
      id = R.id.clEndAddress;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // has it.
      ConstraintLayout clEndAddress = ViewBindings.findChildViewById(rootView, id);
      if (clEndAddress == null) {
        break missingId;
      }

      // clRoot is not looked up; the root itself is cast, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException before any later lookup runs.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.clStartAddress;
      ConstraintLayout clStartAddress = ViewBindings.findChildViewById(rootView, id);
      if (clStartAddress == null) {
        break missingId;
      }

      id = R.id.ivStartAddressArrow;
      ImageView ivStartAddressArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAddressArrow == null) {
        break missingId;
      }

      id = R.id.lavEndPoint;
      LottieAnimationView lavEndPoint = ViewBindings.findChildViewById(rootView, id);
      if (lavEndPoint == null) {
        break missingId;
      }

      id = R.id.lavStartPoint;
      LottieAnimationView lavStartPoint = ViewBindings.findChildViewById(rootView, id);
      if (lavStartPoint == null) {
        break missingId;
      }

      id = R.id.tvEndAddress;
      AppCompatTextView tvEndAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEndAddress == null) {
        break missingId;
      }

      id = R.id.tvStartAddress;
      TextView tvStartAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAddress == null) {
        break missingId;
      }

      id = R.id.tvStartPrefix;
      TextView tvStartPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPrefix == null) {
        break missingId;
      }

      id = R.id.tvStartSuffix;
      TextView tvStartSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSuffix == null) {
        break missingId;
      }

      return new HmuiViewDepartureAndDestinationBinding((ConstraintLayout) rootView, clEndAddress,
          clRoot, clStartAddress, ivStartAddressArrow, lavEndPoint, lavStartPoint, tvEndAddress,
          tvStartAddress, tvStartPrefix, tvStartSuffix);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a binding with every field set
    // or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
