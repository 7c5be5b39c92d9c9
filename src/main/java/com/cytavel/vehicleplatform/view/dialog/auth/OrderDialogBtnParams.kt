/*
 * Holds the text style, background, link and layout tag for one dialog button, filled by
 * createBtnParams.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.drawable.Drawable

internal class OrderDialogBtnParams {

    var txtColorString: String? = null
    var txtSize: Float? = null
    var bgDrawable: Drawable? = null
    var clickAutoClose: Boolean? = false
    //跳转地址
    var url: String? = null

    //按钮布局tag
    var weight: String? = null
}
