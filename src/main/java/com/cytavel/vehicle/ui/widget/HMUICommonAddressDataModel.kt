/*
 * Holds one row's display text plus an untyped source object.
 */
package com.cytavel.vehicle.ui.widget

class HMUICommonAddressDataModel {
    var text: String = ""
    var originalData: Any? = null
}
