/*
 * Appearance settings and callbacks for the built-in update UI. Texts start null and listeners
 * start unset, while the top image defaults to the same bundled drawable as DefaultTextConfig.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.hellobikeatlas.R
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnClickListener

class DefaultUpdateUIConfig {
    var topImgResId: Int = R.drawable.user_version_update
    var updateTitleText: String? = null
    var updateText: String? = null
    var installUpdateText: String? = null
    var showStatusListener: IAppUpdateShowStatusListener? = null
    /**
     * app小图标
     */
    var appSmallIconId: Int = -1
    /**
     * The update dialog and the download progress view take separate listeners of the same
     * lifecycle type.
     */
    var updateDialogLifecycleListener: IUILifecycleListener? = null
    var downloadProgressLifecycleListener: IUILifecycleListener? = null
    /**
     * The update and close buttons take separate click listeners, and both start null.
     */
    var updateBtnListener: OnClickListener? = null
    var closeBtnListener: OnClickListener? = null
}
