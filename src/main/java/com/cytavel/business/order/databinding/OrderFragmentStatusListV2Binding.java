/*
 * Maps a FrameLayout root to typed references for six descendants: two tip views with a
 * LinearLayout container, an empty-state view, a SmartRefreshLayout and a RecyclerView. bind
 * resolves the ids in a fixed order and stops at the first one that yields null, throwing with
 * that id's resource name. A holder exists only when all six are found, and its final fields never
 * change afterwards.
 */
package com.cytavel.business.order.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.business.order.widget.OrderEmptyView;
import com.cytavel.hellobikeatlas.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class OrderFragmentStatusListV2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final LinearLayout tipContainer;

  @NonNull
  public final OrderEmptyView emptyView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView orderList;

  @NonNull
  public final TextView tvTips;

  private OrderFragmentStatusListV2Binding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivTips, @NonNull LinearLayout tipContainer,
      @NonNull OrderEmptyView emptyView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView orderList, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivTips = ivTips;
    this.tipContainer = tipContainer;
    this.emptyView = emptyView;
    this.refreshLayout = refreshLayout;
    this.orderList = orderList;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderFragmentStatusListV2Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that, after a break out of the block, the error can name
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.ivTips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.llTipContainer;
      LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.newOrderEmptyView;
      OrderEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.orderListRefreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The layout id recyclerView is stored in the field orderList, so search the layout for
      // recyclerView, not orderList.
      id = R.id.recyclerView;
      RecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout. Any other root type throws ClassCastException
      // here, after the six lookups succeed.
      return new OrderFragmentStatusListV2Binding((FrameLayout) rootView, ivTips, tipContainer,
          emptyView, refreshLayout, orderList, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Although no dereference failed, a NullPointerException is thrown, with a message such as one
    // ending in :id/tvTips when that last lookup breaks out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
