/*
 * Holds typed references to the views of a dialog layout whose root is a RelativeLayout, so
 * callers read fields instead of repeating id lookups. The static bind method is the only way to
 * get an instance: it looks up sixteen descendant views by id in a fixed order, then either passes
 * them all to the private constructor or throws, naming the first one it could not find. After
 * construction no field changes, and getRoot hands back the root that bind received.
 */
package com.cytavel.hitch.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.antui.R;
import com.cytavel.vehicle.ui.iconfont.IconFontTextView;

public final class ExpressDialogOrderCancelBinding implements ViewBinding {
  /**
   * The same view object passed to bind, kept as its concrete layout type; every other field was
   * found beneath it by id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View endView;

  @NonNull
  public final IconFontTextView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final View startView;

  @NonNull
  public final TextView tvCancelTips;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvEndAddress;

  @NonNull
  public final TextView tvEndNamePhone;

  @NonNull
  public final TextView tvEnterDetail;

  @NonNull
  public final TextView tvStartAddress;

  @NonNull
  public final TextView tvStartNamePhone;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTripName;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null;
   * each field is assigned exactly once here.
   */
  private ExpressDialogOrderCancelBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull View endView, @NonNull IconFontTextView ivClose, @NonNull LinearLayout llContent,
      @NonNull View startView, @NonNull TextView tvCancelTips, @NonNull AppCompatTextView tvConfirm,
      @NonNull TextView tvContent, @NonNull TextView tvEndAddress, @NonNull TextView tvEndNamePhone,
      @NonNull TextView tvEnterDetail, @NonNull TextView tvStartAddress,
      @NonNull TextView tvStartNamePhone, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvTripName) {
    this.rootView = rootView;
    this.divider = divider;
    this.endView = endView;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.startView = startView;
    this.tvCancelTips = tvCancelTips;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvEndAddress = tvEndAddress;
    this.tvEndNamePhone = tvEndNamePhone;
    this.tvEnterDetail = tvEnterDetail;
    this.tvStartAddress = tvStartAddress;
    this.tvStartNamePhone = tvStartNamePhone;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTripName = tvTripName;
  }

  /**
   * Satisfies ViewBinding without any lookup, returning the stored root narrowed to
   * RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Binds to views that already exist and inflates nothing, so rootView must already hold the full
   * layout.
   */
  @NonNull
  public static ExpressDialogOrderCancelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every failed check jumps past this labeled block to one shared error path; the block ends in
    // a return, so the code after it runs only when some view was missing.
    missingId: {
      // id is overwritten before each lookup so that at any break it still holds the id just
      // searched; e.g. if divider and endView are found but ivClose is not, id equals ivClose's id
      // when the exception is built.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.endView;
      View endView = ViewBindings.findChildViewById(rootView, id);
      if (endView == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.ivClose;
      IconFontTextView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.startView;
      View startView = ViewBindings.findChildViewById(rootView, id);
      if (startView == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvCancelTips;
      TextView tvCancelTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTips == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvEndAddress;
      TextView tvEndAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEndAddress == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvEndNamePhone;
      TextView tvEndNamePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvEndNamePhone == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvEnterDetail;
      TextView tvEnterDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterDetail == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvStartAddress;
      TextView tvStartAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAddress == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvStartNamePhone;
      TextView tvStartNamePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvStartNamePhone == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.cytavel.hellobikeatlas.R.id.tvTripName;
      TextView tvTripName = ViewBindings.findChildViewById(rootView, id);
      if (tvTripName == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level element is a RelativeLayout; any other root type
      // throws ClassCastException here even after all sixteen children were found.
      return new ExpressDialogOrderCancelBinding((RelativeLayout) rootView, divider, endView,
          ivClose, llContent, startView, tvCancelTips, tvConfirm, tvContent, tvEndAddress,
          tvEndNamePhone, tvEnterDetail, tvStartAddress, tvStartNamePhone, tvTime, tvTitle,
          tvTripName);
    }
    // getResourceName turns the numeric id into a "package:type/entry" name, so a missing tvTime
    // produces a message ending in id/tvTime rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
