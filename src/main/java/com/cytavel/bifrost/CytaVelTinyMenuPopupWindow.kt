package com.cytavel.bifrost

import android.content.Context
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mpaas.mriver.integration.view.menu.TinyMenuModel

/** The "more" menu of a tiny app: one row a menu item; a tap hands the item's position to the model. */
class CytaVelTinyMenuPopupWindow(context: Context, menuModel: TinyMenuModel) : PopupWindow(context) {
    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        menuModel.items.forEachIndexed { position, item ->
            list.addView(TextView(context).apply {
                text = item
                setOnClickListener {
                    dismiss()
                    menuModel.listener?.onItemClick(position)
                }
            })
        }
        contentView = list
        isFocusable = true
    }
}
