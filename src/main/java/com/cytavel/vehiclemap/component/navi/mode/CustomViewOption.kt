/*
 * Data class carrying one visibility flag for the custom view.
 */
package com.cytavel.vehiclemap.component.navi.mode

data class CustomViewOption(val visible: Boolean)
