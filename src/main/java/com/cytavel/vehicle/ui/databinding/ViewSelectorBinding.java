/*
 * Binds the view_selector layout, whose children (two images, two spaces and a text view) are
 * inflated straight into a caller-supplied parent, so the parent itself serves as the binding
 * root. inflate adds the layout's children to parent and then runs bind on parent. bind finds each
 * child by ID and throws with the resource name of the first one missing.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

public final class ViewSelectorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final Space sp1;

  @NonNull
  public final Space sp2;

  @NonNull
  public final TextView tv;

  private ViewSelectorBinding(@NonNull View rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull Space sp1, @NonNull Space sp2, @NonNull TextView tv) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.sp1 = sp1;
    this.sp2 = sp2;
    this.tv = tv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check runs despite @NonNull because the annotation is not enforced at runtime. Without a
    // parent, the inflated children would have no container to join.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become parent's children
    // and bind(parent) can find them.
    inflater.inflate(R.layout.view_selector, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after breaking out on the first missing view it names
    // that view for the exception below.
    missingId: {
      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.sp1;
      Space sp1 = ViewBindings.findChildViewById(rootView, id);
      if (sp1 == null) {
        break missingId;
      }

      id = R.id.sp2;
      Space sp2 = ViewBindings.findChildViewById(rootView, id);
      if (sp2 == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new ViewSelectorBinding(rootView, ivLeft, ivRight, sp1, sp2, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
