/*
 * Shows a list of route label strings as rich-text rows in a RecyclerView. refresh computes a
 * DiffUtil result on the default dispatcher, then swaps in the new list and dispatches only the
 * changes. The lines after withContext run on the caller's dispatcher, so refresh should be called
 * from a coroutine on the main thread. A label containing "|" is drawn as two text parts joined by
 * an 8 by 8 image. That image's URL is the separator passed to refresh.
 */
package com.cytavel.hitch.business.route.passenger.detail.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class HitchThroughDriverRouteAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var routes: List<String>? = null

    /**
     * Image URL placed between the two halves of a split label; an empty or null value yields an
     * empty URL.
     */
    private var separator: String? = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createRouteViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRoute(holder as HitchThroughDriverRouteViewHolder, position)
    }

    override fun getItemCount(): Int = routes?.size ?: 0

    suspend fun refresh(routes: List<String>, separator: String? = "") {
        this.separator = separator
        val oldRoutes = this.routes ?: emptyList()
        val diffResult =
                withContext(Dispatchers.Default) {
                    val result = DiffUtil.calculateDiff(RouteLabelDiffCallback(routes, oldRoutes))
                    // If the coroutine was cancelled during the diff, this throws before the list
                    // is replaced, so the old rows stay displayed.
                    ensureActive()
                    result
                }
        // The list is replaced before dispatching because the dispatched notifications make the
        // RecyclerView read getItemCount and bind from the new list.
        this.routes = routes
        diffResult.dispatchUpdatesTo(this)
    }

    fun createRouteViewHolder(parent: ViewGroup, viewType: Int): HitchThroughDriverRouteViewHolder {
        val materialView =
                LayoutInflater.from(context).inflate(R.layout.item_hitch_through_driver_route_descriptor, parent, false)
        return HitchThroughDriverRouteViewHolder(materialView)
    }

    fun bindRoute(holder: HitchThroughDriverRouteViewHolder, position: Int) {
        // A null list or an out-of-range position binds nothing, leaving the holder's previous
        // text.
        val routeDescriptor = routes?.getOrNull(position) ?: return
        // Example: "A|B" becomes A, the separator image, then B. With "A|B|C" the third part is
        // dropped, and "|B" gives an empty first text.
        if (routeDescriptor.contains("|")) {
            val split = routeDescriptor.split("|")
            holder.routeDescriptor?.setRichText(RichTextEntity(richTextDetailList = listOf(
                    RichTextDetail(
                            text = split.getOrNull(0) ?: "",
                            textColor = "#242729",
                            textFontSize = 12F
                    ),
                    RichTextDetail(
                            imageUrlString = separator.orEmpty(),
                            imageWidth = 8F,
                            imageHeight = 8F
                    ),
                    RichTextDetail(
                            text = split.getOrNull(1) ?: "",
                            textColor = "#242729",
                            textFontSize = 12F
                    )
            )))
        } else {
            holder.routeDescriptor?.setRichText(RichTextEntity(richTextDetailList = listOf(
                    RichTextDetail(
                            text = routeDescriptor,
                            textColor = "#242729",
                            textFontSize = 12F
                    )
            )))
        }
    }

    inner class HitchThroughDriverRouteViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null when the inflated layout lacks this id; the safe calls in bindRoute then skip the
         * row.
         */
        var routeDescriptor: RichTextView? = itemView.findViewById(R.id.rtvRouteDescriptor)
    }
}
