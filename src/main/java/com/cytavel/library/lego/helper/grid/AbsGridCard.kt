/*
 * Shows a data-driven grid as a single card in a list and picks one of four layout styles for it.
 * onDataRefresh turns raw module data into a GridListEntity and keeps it only when it has items.
 * If it differs from the entity already held, the card calls show. Binding passes the entity to
 * the style whose styleId matches and then applies the background and the spacing. Binding may
 * also start a spotlight. The styles send clicks back through interceptClick, and exposure events
 * go to the same matching style.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.helper.CornerMarkManager
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightManager
import com.cytavel.library.lego.helper.grid.helper.scaleFloatToScreen
import com.cytavel.library.lego.helper.grid.helper.scaleIntToScreen
import com.cytavel.library.lego.helper.grid.helper.toMagicBoxData
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.widget.HorizontalScrollbarIndicator
import com.cytavel.library.lego.helper.grid.widget.indicator.ScrollingPagerIndicator
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.isConfigEnabled
import com.cytavel.library.lego.utils.logTag
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

abstract class AbsGridCard : SimpleCard(), ClickInterceptor {
    /**
     * Set in onBindBackground, so it refers to the holder bound most recently.
     */
    var viewHolder: VH? = null

    /**
     * Stays null until onDataRefresh accepts an entity with at least one item. It drives the item
     * count and the choice of style.
     */
    private var listEntity: GridListEntity? = null

    /**
     * Created at most once, in initSpotlight, and reused by later binds.
     */
    var spotLightManager: GridSpotLightManager? = null

    private val coroutineSupport = CoroutineSupport()

    /**
     * Built lazily on the first bind or exposure, so getPageKey and getKey are read then. Each
     * style gets this card as its interceptor, which is how legoCallNative URLs reach
     * interceptClick.
     */
    private val gridCardStyles: List<GridCardStyle> by lazy {
        listOf(
            GridCardMultiRowPageStyle(getPageKey(), getKey()).apply {
                setClickInterceptor(this@AbsGridCard)

            },
            GridCardMultiRowScrollStyle(getPageKey(), getKey()).apply {
                setClickInterceptor(this@AbsGridCard)
            },
            GridCardSingRowScrollStyle(getPageKey(), getKey()).apply {
                setClickInterceptor(this@AbsGridCard)
            },
            GridCardOnePageStyle(getPageKey(), getKey()).apply {
                setClickInterceptor(this@AbsGridCard)
            }
        )
    }

    /**
     * The base version returns null, and subclasses may override it.
     */
    open fun getGridListEntity(): GridListEntity? {
        return null
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int {
        // The whole grid is one row. For example, an entity with 8 items gives 1, and a null
        // entity or an empty item list gives 0.
        return if (listEntity?.items.isNullOrEmpty()) 0 else 1
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Clears expired corner marks each time a holder is created, before inflating the layout.
        CornerMarkManager.clearIfExpired(context)
        return VH(
            LayoutInflater.from(context).inflate(R.layout.lego_grid_card_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Holders of any other type are ignored.
        val vh = (holder as? VH) ?: return
        // Every style whose styleId equals the entity's style binds. If none matches, the content
        // is left unbound, but the background and spacing below still apply.
        gridCardStyles.forEach { style ->
            if (listEntity?.style == style.styleId()) {
                style.bindStyle(context, vh, listEntity)
            }
        }

        onBindBackground(vh)
        initSpotlight()
    }

    /**
     * 绑定背景
     */
    private fun onBindBackground(vh: VH?) {
        vh ?: return

        viewHolder = vh

        val context = context ?: return
        // Only the background load runs inside the launched coroutine. The margins and padding
        // below are set right away, without waiting for it.
        this.coroutineSupport.launch {
            //加载背景
            listEntity?.extensionStyle?.background?.let {
                // The outer let is not null-safe. With no background configured, loadWithStyleUrl
                // is still called, with a null url and null params.
                it.toMagicBoxData()
            }.let { data ->
                vh.background?.loadWithStyleUrl(
                    data?.getStyleUrl(),
                    data?.getParams()
                ) { url ->
                    getInitializer()?.openUrl(context, url, this@AbsGridCard.getKey())
                }
            }
        }

        //设置外间距
        this.listEntity?.extensionStyle?.margin?.apply {
            // The margins are skipped when the container's layout params do not support margins.
            val vgContainer = vh.container?.layoutParams as? ViewGroup.MarginLayoutParams ?: return@apply
            vgContainer.topMargin = scaleIntToScreen(this.top, context)
            vgContainer.leftMargin = scaleIntToScreen(this.left, context)
            vgContainer.rightMargin = scaleIntToScreen(this.right, context)
            vgContainer.bottomMargin = scaleIntToScreen(this.bottom, context)
        }

        //设置内间距
        this.listEntity?.extensionStyle?.padding?.apply {
            val contentView = vh.content ?: return@apply
            // Half of the column and line spacing is subtracted from the padding. For example, if
            // left scales to 24 px and columnSpacing to 10 px, then offsetX is 5 and the left
            // padding becomes 19.
            val offsetX = scaleFloatToScreen(
                listEntity?.extensionStyle?.columnSpacing, context
            ) / 2f
            val offsetY = scaleFloatToScreen(
                listEntity?.extensionStyle?.lineSpacing, context
            ) / 2f
            contentView.setPadding(
                scaleIntToScreen(this.left, context) - offsetX.toInt(),
                scaleIntToScreen(this.top, context) - offsetY.toInt(),
                scaleIntToScreen(this.right, context) - offsetX.toInt(),
                scaleIntToScreen(this.bottom, context) - offsetY.toInt()
            )
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        // Exposure goes only to the style or styles that match the current entity's style.
        gridCardStyles.forEach { style ->
            if (listEntity?.style == style.styleId()) {
                style.exposeStyle(position)
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // Null data leaves the current entity and the view untouched.
        if (moduleData == null) return
        // Converts the data to a typed entity by a JSON round trip through gs. If that throws, the
        // refresh is dropped after printing the stack trace.
        val entity = try {
            val json = gs.toJson(moduleData)
            gs.fromJson<GridListEntity>(json, object : TypeToken<GridListEntity>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // An empty or missing item list keeps the previous entity instead of clearing the card.
        if (entity == null || entity.items.isNullOrEmpty()) {
            return
        }
        entity._dataSource = legoDataSource

        // The data source is stamped on the held entity as well, so initSpotlight sees the latest
        // source even when the data itself has not changed.
        this.listEntity?._dataSource = legoDataSource
        // When the data is equal, the card does not call show. It only rebinds through
        // notifyChange, and only if the spotlight is enabled and the guide says it should show.
        if (listEntity != null && listEntity == entity) {
            if (isSpotlightEnabled()) {
                if (shouldShowSpotlight()?.first == true) {
                    notifyChange()
                }
                logTag(
                    "legospot",
                    "notify",
                    key,
                    listEntity?.hashCode() ?: 0,
                    "current",
                    entity.hashCode()
                )
            }
        } else {
            //全新的数据
            logTag(
                "legospot",
                "show",
                key,
                listEntity?.hashCode() ?: 0,
                "current",
                entity.hashCode()
            )
            // New data replaces the held entity, is prepared with updateData, and is displayed
            // through show.
            listEntity = entity
            entity.updateData(context)
            show()
        }
    }

    private fun initSpotlight() {
        // A spotlight starts only when the config is on, no observer is registered yet, and the
        // data came from the network source.
        if (!isSpotlightEnabled()) return
        logTag(
            "legospot",
            "initSpotlight",
            key,
            listEntity?._dataSource,
            "hasObserver",
            GridSpotLightManager.hasObserver()
        )
        if (!GridSpotLightManager.hasObserver() && LegoDataSource.NET_DATA_SOURCE == listEntity?._dataSource) {
            // 启动
            val spotlight = shouldShowSpotlight()
            logTag("legospot", "initSpotlight", key, "检查是否需要显示", spotlight?.second)
            if (spotlight?.first == true) {
                // The flag is set before start, so later binds on any card see an observer and
                // skip this block.
                GridSpotLightManager.setHasObserver(true)
                // 发现命中目标布局，尝试启动聚光灯
                if (spotLightManager == null && listEntity != null) {
                    spotLightManager = GridSpotLightManager(listEntity!!, this)
                }
                spotLightManager?.start()
            }
        }
    }

    private fun isSpotlightEnabled(): Boolean {
        return isConfigEnabled("lego_temp_spot_light")
    }

    private fun shouldShowSpotlight(): Pair<Boolean, String>? {
        // Returns null when there is no guide. first decides whether to show, and second is only
        // logged.
        return GridSpotLightManager.getSpotLightGuide()?.checkSpotlight(0, listEntity)
    }

    override fun interceptClick(
        context: Context?,
        url: String?,
        callId: String?,
        clickData: Any?
    ): Boolean {
        // URLs starting with legoCallNative are handled by callNative and consumed. Any other URL
        // returns false, so the normal click handling continues.
        if(url?.startsWith("legoCallNative") == true){
            callNative(url, clickData)
            return true
        }
        return false
    }

    /**
     * Each view is looked up by id and may be null. The page style uses the ViewPager and dot
     * indicator, and the scroll style uses the RecyclerView and scrollbar indicator.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var container: ViewGroup? = view.findViewById(R.id.vgContainer)
        var background: MagicBoxLayout? = view.findViewById(R.id.vgBackground)
        var content: ViewGroup? = view.findViewById(R.id.vgContent)

        //分页样式
        var contentPageStyle: ViewGroup? = view.findViewById(R.id.vgContentPageStyle)
        var viewPager: ViewPager? = view.findViewById(R.id.viewPager)
        var pagerIndicator: ScrollingPagerIndicator? = view.findViewById(R.id.vpIndicator)
        //滑动样式
        var contentScrollStyle: ViewGroup? = view.findViewById(R.id.vgContentScrollStyle)
        var recyclerView: RecyclerView? = view.findViewById(R.id.recyclerView)
        var scrollbarIndicator: HorizontalScrollbarIndicator? =
            view.findViewById(R.id.horizontalScrollbarIndicator)
    }
}
