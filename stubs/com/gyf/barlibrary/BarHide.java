// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): which system bar to hide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
