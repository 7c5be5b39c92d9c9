package com.cytavel.library.lego.helper.grid.model

import android.content.Context
import com.cytavel.library.lego.helper.grid.helper.CornerMarkManager
import com.cytavel.library.lego.protocol.LegoDataSource
import java.io.Serializable

/**
 * The data of a grid module (module type 5): its items, the style that lays them out (see the
 * GridCardStyle classes' styleId) and the card's background, margins, padding and item spacing
 * in design pixels (scaled to the screen when shown).
 */
data class GridListEntity(
    var style: Int? = null,
    var items: List<GridItemEntity>? = null,
    var extensionStyle: ExtensionStyle? = null
) : Serializable {

    /** Where the data came from (cache or network); not part of the data. */
    @Transient
    var _dataSource: LegoDataSource? = null

    /** Drops the corner marks that the user has already clicked (they stay hidden for the day). */
    fun updateData(context: Context?) {
        items?.forEach { item ->
            if (CornerMarkManager.isCornerMarkClicked(context, item.cornerMarkDisplayEntity?.guid)) {
                item.cornerMarkDisplayEntity = null
            }
        }
    }

    data class ExtensionStyle(
        /** The background's magic box data (a map naming its DSL). */
        var background: Any? = null,
        var margin: Spacing? = null,
        var padding: Spacing? = null,
        var columnSpacing: Float? = null,
        var lineSpacing: Float? = null,
        /** Items per row. */
        var columnCount: Int? = null,
        /** Rows shown (per page for the paged style). */
        var rowCount: Int? = null
    ) : Serializable

    data class Spacing(
        var top: Int? = null,
        var left: Int? = null,
        var right: Int? = null,
        var bottom: Int? = null
    ) : Serializable
}
