/*
 * Reasons a dialog can close; the int code is not stored as a property.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

enum class DismissType(type: Int) {
    USER_DISMISS(0),       //用户的手动消失
    USER_CANCEL(1),        //用户的取消
    CLICK_CLOSE(2),        //自定义关闭按钮
    CLICK_BUTTON(3),       //自定义按钮
}
