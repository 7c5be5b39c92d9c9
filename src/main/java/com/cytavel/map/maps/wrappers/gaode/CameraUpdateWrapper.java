/*
 * Holds an AMap CameraUpdate built by CameraUpdateFactoryWrapper. It adds no methods of its own,
 * so the library object is reached through getDelegate.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.CameraUpdate;

import javax.annotation.Nonnull;

public class CameraUpdateWrapper extends BaseWrapper<CameraUpdate, com.amap.api.maps.CameraUpdate> {

  public CameraUpdateWrapper(@Nonnull com.amap.api.maps.CameraUpdate delegate) {
    // Does not call map, so camera updates are never entered in the BaseWrapper registry.
    super(delegate);
  }
}
