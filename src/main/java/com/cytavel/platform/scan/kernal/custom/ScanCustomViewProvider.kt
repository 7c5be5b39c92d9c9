/*
 * Open hook that lets subclasses build a custom view for a given parent; by default it builds
 * nothing.
 */
package com.cytavel.platform.scan.kernal.custom

import android.view.View
import android.widget.FrameLayout

open class ScanCustomViewProvider {

  open fun createCustomView(parent: FrameLayout): View? = null

}
