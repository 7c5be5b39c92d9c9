/*
 * Text and image overrides for the update dialogs. Every string starts null, and the top image
 * defaults to a bundled drawable.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.hellobikeatlas.R

class DefaultTextConfig {
    var topImgResId: Int = R.drawable.user_version_update
    var updateTitleText: String? = null
    var updateText: String? = null
    var installUpdateText: String? = null
    var wifiTipsTitleText: String? = null
    var wifiTipsContentText: String? = null
    var wifiTipsConfirmBtnText: String? = null
    var wifiTipsCancelBtnText: String? = null
}
