/*
 * Wires PersonDetailActivity to its layout by looking up the container and four clickable views in
 * the given root. Each click is forwarded to the matching activity method through a debouncing
 * listener. The four clickable views are kept in fields so that unbind can detach their listeners
 * and clear the activity's fields.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.hellobikeatlas.R;

public class PersonDetailActivity_ViewBinding implements Unbinder {
  private PersonDetailActivity target;

  /**
   * Held only so unbind can remove the click listener from this view.
   */
  private View billListView;

  private View rideCardDetailView;

  private View payDetailView;

  private View redPacketDetailView;

  public PersonDetailActivity_ViewBinding(PersonDetailActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public PersonDetailActivity_ViewBinding(final PersonDetailActivity target, View source) {
    this.target = target;

    target.parentView = Utils.findRequiredViewAsType(source, R.id.detail_container_ll, "field 'parentView'", LinearLayout.class);
    View view;
    // The description string goes into the exception Butter Knife throws when a required id is
    // missing from the root.
    view = Utils.findRequiredView(source, R.id.bil_list_tv, "field 'billListTV' and method 'onBillList'");
    target.billListTV = Utils.castView(view, R.id.bil_list_tv, "field 'billListTV'", TextView.class);
    billListView = view;
    // The debouncing listener suppresses rapid repeat clicks before target.onBillList runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillList();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_ride_card_tv, "method 'onHelloCardDetailClick'");
    rideCardDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelloCardDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_pay_tv, "method 'onPayDetail'");
    payDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_redpacket_tv, "method 'onRedPacketDetail'");
    redPacketDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedPacketDetail();
      }
    });
  }

  @Override
  public void unbind() {
    PersonDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentView = null;
    target.billListTV = null;

    // Removing the listeners stops the views from keeping references back to the activity after
    // unbinding.
    billListView.setOnClickListener(null);
    billListView = null;
    rideCardDetailView.setOnClickListener(null);
    rideCardDetailView = null;
    payDetailView.setOnClickListener(null);
    payDetailView = null;
    redPacketDetailView.setOnClickListener(null);
    redPacketDetailView = null;
  }
}
