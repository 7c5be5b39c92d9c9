/*
 * Carries one named config entry with a nullable enable flag, an enableVer string, an ext_off list
 * and A/B test fields, all null until set.
 */
package com.cytavel.moped.platform.flutter.bean

import com.cytavel.android.moped.middle.api.net.base.MopedBaseBean

class MopedSingleVersionConfig : MopedBaseBean() {
  var name: String? = null
  var enable: Boolean? = null
  var enableVer: String? = null
  var ext_off: MutableList<String>? = null
  var abTest: Boolean? = null
  var abTestKey: String? = null
    /**
     * The printed form leaves out abTest and abTestKey.
     */
    override fun toString(): String {
        return "MopedSingleVersionConfig(name=$name, enable=$enable, enableVer=$enableVer, ext_off=$ext_off)"
    }

}
