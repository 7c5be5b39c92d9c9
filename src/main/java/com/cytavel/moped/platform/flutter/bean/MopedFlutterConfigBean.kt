/*
 * Holds a Jackson-mapped config: an enable switch, a version string and an optional list of
 * per-version entries, with unknown JSON properties ignored.
 */
package com.cytavel.moped.platform.flutter.bean

import com.cytavel.android.moped.middle.api.net.base.MopedBaseBean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class MopedFlutterConfigBean : MopedBaseBean() {
  var enable = false
  var version = ""
  var data: MutableList<MopedSingleVersionConfig>? = null
}
