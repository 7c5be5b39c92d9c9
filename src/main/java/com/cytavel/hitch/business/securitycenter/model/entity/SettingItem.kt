/*
 * Holds one row of security settings, with a title, a subheader, links, a label and an on/off
 * status.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

class SettingItem(var title: String? = "",
                  var subHeader: String? = "",
                  var type: Int? = null,
                  var tagUrl: String? = "",
                  var url: String? = "",
                  var label: String? = "",
                  var status: Int = 0) {
  /**
   * Type codes 1 to 4 match those in SecurityOrderSettings, and 5 appears only here; type itself
   * defaults to null, while status defaults to STATUS_OFF.
   */
  companion object {
    const val TYPE_EMERGENCY_CONTACT = 1
    const val TYPE_SHARE_ORDER = 2
    const val TYPE_INSURANCE = 3
    const val TYPE_H5 = 4
    const val TYPE_AUTO_AUDIO_RECORD = 5
    const val STATUS_OFF = 0
    const val STATUS_ON = 1
  }
}
