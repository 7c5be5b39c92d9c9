package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.widget.ImageView
import com.cytavel.magiccube.widget.BorderImageView

/** The view engine a card's layout names ("engine"); it makes the views that its widgets show. */
class Engine private constructor(val name: String) {

    fun createImageView(context: Context): ImageView = BorderImageView(context)

    companion object {
        const val NATIVE = "native"

        @JvmStatic
        fun from(name: String?): Engine = Engine(if (name.isNullOrBlank()) NATIVE else name)
    }
}
