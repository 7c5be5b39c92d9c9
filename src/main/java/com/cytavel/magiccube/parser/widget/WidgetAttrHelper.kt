/*
 * Maps string attribute keys to widget-specific accessors. Reading "ellipsis" asks a TextWidget
 * for its ellipsis. Writing "visible" passes a Boolean to setWidgetVisible on a BaseWidget.
 */
package com.cytavel.magiccube.parser.widget

/**
 * IWidget 暂时无法从不同的 Widget 里面提取出公共的数据，无法做数据容器类。为了支持 JS 可以拿到对应 Widget 的特殊属性，所以使用该中间层来辅助 js 拉取特殊
 * 属性
 */
object WidgetAttrHelper {

    fun getAttrWithWidget(widget: IWidget?, attrKey: String?): Any? {
        if (attrKey.isNullOrBlank()) return null
        if (widget == null) return null
        var attr: Any? = null
        // Any other key, or a widget that is not a TextWidget, leaves attr null, so null is
        // returned.
        when(attrKey) {
            "ellipsis" -> {
                attr = (widget as? TextWidget)?.getEllipsis()
            }
        }
        return attr
    }

    fun setAttrWitchWidget(widget: IWidget?, attrKey: String, attr: Any?) {
        if (widget == null) return
        if (attr == null) return
        // An unknown key, a non-BaseWidget or a non-Boolean value leaves the widget untouched.
        when(attrKey) {
            "visible" -> {
                if ((widget is BaseWidget<*>) && (attr is Boolean)) {
                    widget.setWidgetVisible(attr)
                }
            }
        }
    }
}
