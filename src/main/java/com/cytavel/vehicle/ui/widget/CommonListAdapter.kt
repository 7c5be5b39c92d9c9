/*
 * Shows a list of address models as text rows in a RecyclerView. Each row is inflated from one
 * layout and bound with the model's text and a click handler that calls the current listener. The
 * setters only store optional font, padding and background settings, and binding applies them. So
 * a setting reaches only rows bound after it is set. setData replaces the list and refreshes every
 * row.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

class CommonListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter, and only setData changes it.
     */
    private var mDataList: MutableList<HMUICommonAddressDataModel> = mutableListOf()
    private var fontParams: FontParams? = null
    private var shapeDrawableTemplate: GradientDrawable? = null
    private var paddingParams: PaddingParams? = null
    var currentlistener: CommonItemClickListener? = null

    override fun getItemCount(): Int {
        return mDataList.count()
    }

    /**
     * Requires the inflated row root to be a TextView, since any other root type throws on the
     * cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mDataList[position]
        (holder.itemView as TextView).let {
            it.text = model.text
            // The listener is read when the click happens, so a listener assigned after binding
            // still receives clicks. Rebinding replaces this handler with one for the new model.
            holder.itemView.setOnClickListener {
                currentlistener?.onClickItem(model)
            }

            // Each item gets its own copy of the template so state isn't shared between views
            shapeDrawableTemplate?.let { template ->
                val localDrawable = template.constantState?.newDrawable() ?: template.mutate()
                it.background = localDrawable
            }

            // Assigning textSize uses scaled-pixel units, so fontSize is taken as sp.
            fontParams?.let { p ->
                it.textSize = p.fontSize
                it.setTextColor(p.fontColor)
            }

            paddingParams?.let { p ->
                it.setPadding(p.left, p.top, p.right, p.bottom)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.hmui_common_address_item, parent, false)
        )
    }

    /**
     * Throws when given a null view because of the non-null assertion.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)


    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until setData runs again.
     */
    fun setData(dataList: List<HMUICommonAddressDataModel>) {
        this.mDataList.clear()
        this.mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun setTextViewFont(fontSize: Float, fontColor: Int) {

        this.fontParams = FontParams(fontSize, fontColor)
    }

    fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int) {
        this.paddingParams = PaddingParams(left, top, right, bottom)
    }

    fun setTextViewShapeDrawable(fillColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int) {
        // Builds a new template on every call, replacing any earlier one, with radius used as the
        // corner radius in pixels.
        shapeDrawableTemplate = GradientDrawable()
        shapeDrawableTemplate?.cornerRadius = radius.toFloat()
        shapeDrawableTemplate?.setColor(fillColor)
        shapeDrawableTemplate?.setStroke(strokeWidth, strokeColor)
    }

    data class FontParams(val fontSize: Float, val fontColor: Int)
    data class PaddingParams(val left: Int, val top: Int, val right: Int, val bottom: Int)
}
