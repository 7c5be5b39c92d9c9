package com.cytavel.magiccube.widget

import android.view.View

/** A card container that lays its children out again when one of them changes size. */
interface IParent {
    fun markDirty(child: View)
}
