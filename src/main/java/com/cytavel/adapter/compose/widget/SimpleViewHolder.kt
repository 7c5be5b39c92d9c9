/*
 * Plain ViewHolder that wraps the given view and adds no behaviour of its own.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
