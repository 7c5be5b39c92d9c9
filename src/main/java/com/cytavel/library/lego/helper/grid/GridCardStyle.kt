package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.helper.CornerMarkManager
import com.cytavel.library.lego.helper.grid.helper.GridCardTrackManager
import com.cytavel.library.lego.helper.grid.helper.scaleToScreen
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/**
 * One way a grid card lays out its items (chosen by the data's style, see [styleId]). Every
 * style draws the same item (icon, name, corner mark), reports clicks and exposures through
 * [GridCardTrackManager] and opens an item's link unless the card's click interceptor takes it.
 */
abstract class GridCardStyle(pageKey: String?, private val cardKey: String?) {

    private val trackManager = GridCardTrackManager(pageKey, cardKey)

    private var entity: GridListEntity? = null

    fun setClickInterceptor(interceptor: ClickInterceptor?) {
        trackManager.clickInterceptor = interceptor
    }

    abstract fun styleId(): Int

    fun bindStyle(context: Context?, vh: AbsGridCard.VH, entity: GridListEntity?) {
        context ?: return
        this.entity = entity
        onBind(context, vh, entity?.items.orEmpty(), entity?.extensionStyle)
    }

    protected abstract fun onBind(context: Context, vh: AbsGridCard.VH, items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?)

    /** The card has shown: its items not reported yet are reported as exposed. */
    fun exposeStyle(position: Int) {
        trackManager.trackNewItems(entity?.items)
    }

    protected fun showPageStyle(vh: AbsGridCard.VH, paged: Boolean) {
        vh.contentPageStyle?.visibility = if (paged) View.VISIBLE else View.GONE
        vh.contentScrollStyle?.visibility = if (paged) View.GONE else View.VISIBLE
    }

    protected fun columnCount(style: GridListEntity.ExtensionStyle?) = style?.columnCount?.takeIf { it > 0 } ?: DEFAULT_COLUMNS

    protected fun rowCount(style: GridListEntity.ExtensionStyle?) = style?.rowCount?.takeIf { it > 0 } ?: DEFAULT_ROWS

    /** An adapter of items; [itemWidth] fixes their width (scrolled styles), else they fill their span. */
    protected fun itemAdapter(items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?, itemWidth: Int? = null) =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(createItemView(parent, style, itemWidth)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bindItem(holder.itemView, items[position])
            }
        }

    protected fun createItemView(parent: ViewGroup, style: GridListEntity.ExtensionStyle?, itemWidth: Int?): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lego_grid_item, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(itemWidth ?: ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each item keeps half the spacing on every side (the card's padding gives up as much).
        val x = (style?.columnSpacing.scaleToScreen(parent.context) / 2f).toInt()
        val y = (style?.lineSpacing.scaleToScreen(parent.context) / 2f).toInt()
        view.setPadding(x, y, x, y)
        return view
    }

    private fun bindItem(view: View, item: GridItemEntity) {
        view.findViewById<TextView>(R.id.tvGridName).text = item.gridName
        val icon = view.findViewById<ImageView>(R.id.ivGridIcon)
        if (item.appGridImg.isNotEmpty()) Glide.with(view.context).load(item.appGridImg).into(icon) else Glide.clear(icon)
        view.findViewById<View>(R.id.vGridCorner).visibility = if (item.isCornerShow()) View.VISIBLE else View.GONE
        view.setOnClickListener { onItemClick(it, item) }
    }

    private fun onItemClick(view: View, item: GridItemEntity) {
        val context = view.context
        trackManager.trackItemClick(item)
        // A clicked corner mark stays hidden for the rest of the day.
        if (item.isCornerShow()) {
            CornerMarkManager.saveClickedCornerMark(context, item.cornerMarkDisplayEntity?.guid)
            item.cornerMarkDisplayEntity = null
            view.findViewById<View>(R.id.vGridCorner).visibility = View.GONE
        }
        if (trackManager.clickInterceptor?.interceptClick(context, item.deepLink, cardKey, item) != true) {
            getInitializer()?.openUrl(context, item.deepLink, cardKey)
        }
    }

    companion object {
        const val DEFAULT_COLUMNS = 5
        const val DEFAULT_ROWS = 2
    }
}
