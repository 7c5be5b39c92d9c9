/*
 * Extension and helper functions for list scroll positions, enum index mapping and color parsing,
 * each falling back to a fixed default instead of failing.
 */
package com.cytavel.library.lego.utils

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.protocol.LegoDataSource

fun RecyclerView.findFirstVisiblePosition(): Int {
    return when (val layoutManager = this.layoutManager) {
        is LinearLayoutManager -> {
            layoutManager.findFirstVisibleItemPosition()
        }
        is StaggeredGridLayoutManager -> {
            // With a staggered layout only the first span's position is used; a layout manager of
            // any other kind yields 0.
            val array = layoutManager.findFirstVisibleItemPositions(null)
            if (array.isNotEmpty()) {
                array[0]
            } else {
                0
            }
        }
        else -> {
            0
        }
    }
}

fun RecyclerView.findLastVisiblePosition(): Int {
    return when (val layoutManager = this.layoutManager) {
        is LinearLayoutManager -> {
            layoutManager.findLastVisibleItemPosition()
        }
        is StaggeredGridLayoutManager -> {
            val array = layoutManager.findLastVisibleItemPositions(null)
            if (array.isNotEmpty()) {
                array[0]
            } else {
                0
            }
        }
        else -> {
            0
        }
    }
}

fun getDataSourceIndex(dataSource: LegoDataSource): Int {
    // Positions are one-based, so the first enum constant maps to 1.
    return LegoDataSource.values().indexOf(dataSource) + 1
}

fun parseColor(color: String?, key :String?=""): Int {
    if (color.isNullOrBlank()) return Color.WHITE

    // Null or blank colors fall back to white; colors that fail to parse also fall back to white,
    // and the failure is reported with the key.
    try {
        return Color.parseColor(color)
    } catch (e: Exception) {
        LegoTrackHelper.reportError("error_color_config", key?:"", e)
    }
    return Color.WHITE
}
