/*
 * Wraps the views of the hmui_view_input_edit_group_with_shadow layout: four EditText fields, each
 * paired by name with a ShadowLinearLayout field. The inflate methods create the view tree and
 * hand its root to bind. bind finds all eight views by id and returns a binding only when every
 * one exists; otherwise it throws with the name of the first id not found. The root is cast to
 * ConstraintLayout only when the binding is built, after all lookups succeed.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout;

/**
 * A view binding for the <code>hmui_view_input_edit_group_with_shadow.xml</code> layout in this module.
 */
public final class HmuiViewInputEditGroupWithShadowBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; unlike some sibling bindings, no public field exposes
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText firstEt;

  @NonNull
  public final ShadowLinearLayout firstFrameLayout;

  @NonNull
  public final EditText forthEt;

  @NonNull
  public final ShadowLinearLayout forthFrameLayout;

  @NonNull
  public final EditText secondEt;

  @NonNull
  public final ShadowLinearLayout secondFrameLayout;

  @NonNull
  public final EditText thirdEt;

  @NonNull
  public final ShadowLinearLayout thirdFrameLayout;

  /**
   * Reached only from bind, which guarantees that every argument is non-null before calling it.
   */
  private HmuiViewInputEditGroupWithShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText firstEt, @NonNull ShadowLinearLayout firstFrameLayout,
      @NonNull EditText forthEt, @NonNull ShadowLinearLayout forthFrameLayout,
      @NonNull EditText secondEt, @NonNull ShadowLinearLayout secondFrameLayout,
      @NonNull EditText thirdEt, @NonNull ShadowLinearLayout thirdFrameLayout) {
    this.rootView = rootView;
    this.firstEt = firstEt;
    this.firstFrameLayout = firstFrameLayout;
    this.forthEt = forthEt;
    this.forthFrameLayout = forthFrameLayout;
    this.secondEt = secondEt;
    this.secondFrameLayout = secondFrameLayout;
    this.thirdEt = thirdEt;
    this.thirdFrameLayout = thirdFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiViewInputEditGroupWithShadowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmuiViewInputEditGroupWithShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; when attachToParent is
    // true it is added to parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.hmui_view_input_edit_group_with_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmuiViewInputEditGroupWithShadowBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order first, forth, second, third, each EditText before its
    // ShadowLinearLayout. The first null breaks to the throw, so if forth_et and third_et are both
    // absent, the error names forth_et.
    missingId: {
      id = R.id.first_et;
      // findChildViewById scans the root's descendants and yields null when no view carries the
      // id.
      EditText firstEt = ViewBindings.findChildViewById(rootView, id);
      if (firstEt == null) {
        break missingId;
      }

      id = R.id.first_frame_layout;
      ShadowLinearLayout firstFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstFrameLayout == null) {
        break missingId;
      }

      id = R.id.forth_et;
      EditText forthEt = ViewBindings.findChildViewById(rootView, id);
      if (forthEt == null) {
        break missingId;
      }

      id = R.id.forth_frame_layout;
      ShadowLinearLayout forthFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (forthFrameLayout == null) {
        break missingId;
      }

      id = R.id.second_et;
      EditText secondEt = ViewBindings.findChildViewById(rootView, id);
      if (secondEt == null) {
        break missingId;
      }

      id = R.id.second_frame_layout;
      ShadowLinearLayout secondFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondFrameLayout == null) {
        break missingId;
      }

      id = R.id.third_et;
      EditText thirdEt = ViewBindings.findChildViewById(rootView, id);
      if (thirdEt == null) {
        break missingId;
      }

      id = R.id.third_frame_layout;
      ShadowLinearLayout thirdFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdFrameLayout == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout throws a
      // ClassCastException even when every id was found.
      return new HmuiViewInputEditGroupWithShadowBinding((ConstraintLayout) rootView, firstEt,
          firstFrameLayout, forthEt, forthFrameLayout, secondEt, secondFrameLayout, thirdEt,
          thirdFrameLayout);
    }
    // Converts the id still held by id into its resource name so the exception message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
