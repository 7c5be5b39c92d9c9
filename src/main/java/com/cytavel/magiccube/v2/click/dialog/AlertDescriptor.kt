package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * An alert a card asks for through the alert bridge: title, message, the buttons in order and how
 * they are laid out ("row" or "column").
 */
class AlertDescriptor {

    var title: String? = null
    var message: String? = null
    var orientation: String? = null
    var cancelable: Boolean? = null
    var canceledOnTouchOutside: Boolean? = null
    var buttons: List<ButtonDescriptor>? = null
    var onButtonClickListener: IOnButtonClickListener? = null
        private set

    fun setOnButtonClickListener(listener: IOnButtonClickListener?) {
        onButtonClickListener = listener
    }

    /** text is the label; style "stroke" draws an outlined button, anything else a filled one. */
    class ButtonDescriptor(val text: String?, val style: String?)

    interface IOnButtonClickListener {
        fun onButtonClick(which: Int, buttonDesc: ButtonDescriptor)
    }

    companion object {
        @JvmStatic
        fun fromJSObject(obj: IWKJSObject): AlertDescriptor {
            val desc = AlertDescriptor()
            desc.title = obj.getString("title")
            desc.message = obj.getString("message")
            desc.orientation = obj.getString("orientation")
            desc.cancelable = obj.getBoolean("cancelable")
            desc.canceledOnTouchOutside = obj.getBoolean("canceledOnTouchOutside")
            val array = obj.getArray("buttons")?.toJSONArray()
            if (array != null) {
                desc.buttons = (0 until array.length()).mapNotNull { i ->
                    array.optJSONObject(i)?.let {
                        ButtonDescriptor(it.optString("text", null), it.optString("style", null))
                    }
                }
            }
            return desc
        }
    }
}
