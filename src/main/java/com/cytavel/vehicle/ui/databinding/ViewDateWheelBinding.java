/*
 * Binds a layout whose root is a LinearLayout to its three WheelView children: day, hour and
 * minute. Inflating builds the layout and hands its root to bind. Bind finds each child by id and
 * throws a NullPointerException naming the first one that is absent, so a returned binding has no
 * null fields.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.widget.datepicker.wheelview.view.WheelView;

public final class ViewDateWheelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView dayView;

  @NonNull
  public final WheelView hourView;

  @NonNull
  public final WheelView minuteView;

  private ViewDateWheelBinding(@NonNull LinearLayout rootView, @NonNull WheelView dayView,
      @NonNull WheelView hourView, @NonNull WheelView minuteView) {
    this.rootView = rootView;
    this.dayView = dayView;
    this.hourView = hourView;
    this.minuteView = minuteView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDateWheelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDateWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent's
    // type and still return the new root rather than parent. The root is then added by hand. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_date_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDateWheelBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is reported below.
    int id;
    // The lookup order decides which id is reported. If both hourView and minuteView are absent,
    // the block exits at hourView and the message names that one.
    missingId: {
      id = R.id.dayView;
      WheelView dayView = ViewBindings.findChildViewById(rootView, id);
      if (dayView == null) {
        break missingId;
      }

      id = R.id.hourView;
      WheelView hourView = ViewBindings.findChildViewById(rootView, id);
      if (hourView == null) {
        break missingId;
      }

      id = R.id.minuteView;
      WheelView minuteView = ViewBindings.findChildViewById(rootView, id);
      if (minuteView == null) {
        break missingId;
      }

      return new ViewDateWheelBinding((LinearLayout) rootView, dayView, hourView, minuteView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
