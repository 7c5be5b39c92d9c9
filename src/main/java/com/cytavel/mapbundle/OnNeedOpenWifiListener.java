package com.cytavel.mapbundle;

/** Told whether the user should turn Wi-Fi on to improve a weak location. */
public interface OnNeedOpenWifiListener {
    void onNeedOpenWifi(boolean needOpen);
}
