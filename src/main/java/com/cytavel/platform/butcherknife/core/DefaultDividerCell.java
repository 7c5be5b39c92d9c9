/*
 * Builds a plain divider row in code instead of inflating a layout. createView hands off to
 * createDividerView, which creates a vertical LinearLayout that fills the width, is painted with
 * the divider colour and holds a single TextView 10 dp high. The holder for that TextView is
 * stored as the root's tag. bindView is empty, so every divider looks the same and takes no data.
 */
package com.cytavel.platform.butcherknife.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.platform.butcherknife.cell.LightCell;
import com.cytavel.platform.butcherknife.framework.DriverInterface;

public class DefaultDividerCell extends LightCell {
  public DefaultDividerCell(Fragment hostFragment, DriverInterface driverInterface) {
    super(hostFragment, driverInterface);
  }

  /**
   * Holder kept in the divider's tag so callers can reach the inner TextView. The private
   * constructor means only this class creates holders.
   */
  public static class ItemViewHolder {
    public TextView view;

    private ItemViewHolder() {
    }
  }

  @Override
  public View createView(@Nullable ViewGroup parent) {
    return createDividerView();
  }

  @Override
  public void bindView(View itemView, @Nullable ViewGroup parent) {
  }

  public final View createDividerView() {
    LinearLayout divider = new LinearLayout(getContext());
    divider.setOrientation(LinearLayout.VERTICAL);
    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    divider.setBackgroundColor(getContext().getResources().getColor(R.color.butcherknife_default_divider));

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ItemViewHolder itemViewHolder = new ItemViewHolder();
    TextView view = new TextView(getContext());
    // The 10 dp height goes through dp2px. The TextView is only a spacer, and its height is what
    // makes the divider visible against the background colour.
    view.setHeight(dp2px(getContext(), 10f));
    itemViewHolder.view = view;
    divider.addView(view, lp);
    divider.setTag(itemViewHolder);
    return divider;
  }

  /**
   * Converts dp to pixels, rounding to the nearest pixel. For example, density 2.75 and 10 dp
   * gives 27.5 + 0.5 = 28.0, cast to 28. With a null context the dp value is only truncated and
   * not scaled, so 10.7 gives 10.
   */
  public static int dp2px(Context context, float dpValue) {
    if (context == null) {
      return (int) dpValue;
    }

    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }
}
