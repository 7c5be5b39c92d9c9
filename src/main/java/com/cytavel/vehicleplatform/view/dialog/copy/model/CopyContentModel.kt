/*
 * Serializable holder for a dialog's title, body text, image URL and a flag controlling whether
 * the body shows.
 */
package com.cytavel.vehicleplatform.view.dialog.copy.model

import java.io.Serializable

class CopyContentModel : Serializable  {
    var title: String? = null            //标题
    var content: String? = null          //弹窗主体内容
    var imgUrl: String? = null
    var showCopyContent :Boolean= false   //是否显示content内容，true显示，false不显示
}
