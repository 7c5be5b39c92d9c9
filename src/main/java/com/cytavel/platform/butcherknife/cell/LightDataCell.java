/*
 * Abstract cell for items that only supply data: createView returns null and bindView does
 * nothing, and both are final, so subclasses cannot add a body layout.
 */
package com.cytavel.platform.butcherknife.cell;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.framework.DriverInterface;

/**
 * 某个Item不需要body布局，只是用来提供一个数据源，交给其他Cell处理即可。
 */

public abstract class LightDataCell extends LightCell {
  public LightDataCell(Fragment hostFragment, DriverInterface driverInterface) {
    super(hostFragment, driverInterface);
  }

  @Override
  public final View createView(@Nullable ViewGroup parent) {
    return null;
  }

  @Override
  public final void bindView(View itemView, @Nullable ViewGroup parent) {

  }
}
