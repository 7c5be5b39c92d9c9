/*
 * Renders an assistant message list in which each entry's integer type picks both a row layout,
 * registered in init, and a bind method, chosen in convert. Types 2 and 4 share the text layout,
 * so the unsupported-type fallback reuses the views of the text row. Most bind methods fill titles
 * directly and build key/value rows at run time. They register child click listeners only when the
 * entry has a detail page or an image. refreshData swaps in a new list by computing a DiffUtil
 * result off the main thread and then dispatching the changes to this adapter.
 */
package com.cytavel.hitch.business.im.assistant.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.assistant.model.DataEntity
import com.cytavel.hitch.utils.dp
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.vehicle.ui.magicbanner.helper.RoundCorner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleImAssistantAdapter(datas: List<VehicleImAssistantMultiItemEntity>) : BaseMultiItemQuickAdapter<VehicleImAssistantMultiItemEntity, VehicleImAssistantViewHolder>(datas) {

    /**
     * Type codes here must match the branches in convert; a code missing from either place leaves
     * its rows without a layout or without bound data.
     */
    init {
        addItemType(0, R.layout.vehicle_im_assistant_date_item_layout)
        addItemType(1, R.layout.vehicle_im_assistant_number_item_layout)
        addItemType(3, R.layout.vehicle_im_assistant_img_item_layout)
        addItemType(2, R.layout.vehicle_im_assistant_text_item_layout)
        addItemType(4, R.layout.vehicle_im_assistant_text_item_layout)
        addItemType(5, R.layout.vehicle_im_assistant_only_img_item_layout)
        addItemType(7, R.layout.vehicle_im_assistant_pk_result_item_layout)
    }

    /**
     * Fills the comparison-result card: titles, one generated row per usable data entry, and a
     * detail button that appears only when a page is set.
     */
    fun bindPkResultItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            setText(R.id.tvTitle, item.content.mainTitle)
            setText(R.id.tvSubTitle, item.content.subTitle)
            // Entries with an empty key or value are dropped, so three entries with one blank
            // value yield two rows.
            val dataList: List<DataEntity> = item.content.data.filter {
                isNotNullOrEmpty(it.key) && isNotNullOrEmpty(it.value)
            }
            val dataViewList: List<View> = dataList.mapTo(ArrayList(dataList.size)) {
                // Each row pairs a single-line grey key label fixed at 68dp wide with a value of
                // up to three lines, which sizes itself to its text.
                val rowLayout = LinearLayout(containerView.context).apply { orientation = LinearLayout.HORIZONTAL }
                rowLayout.addView(TextView(rowLayout.context).apply {
                    text = it.key
                    textSize = 14f
                    setTextColor(parseColor("#879099"))
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(68.dp, LinearLayout.LayoutParams.WRAP_CONTENT))
                rowLayout.addView(TextView(rowLayout.context).apply {
                    text = it.value
                    textSize = 14f
                    // A null or empty entry colour falls back to the dark default, because
                    // TextUtils.isEmpty treats null as empty.
                    setTextColor(parseColor(it.color.takeIf { !TextUtils.isEmpty(it) } ?: "#242629"))
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                rowLayout
            }
            // View holders are recycled, so old rows must be cleared first or rows from a
            // previously bound item would pile up; the container's visible flag follows whether
            // any rows remain.
            getView<LinearLayout?>(com.alipay.mobile.antui.R.id.contentLayout)?.run {
                removeAllViews()
                visible = dataViewList.isNotEmpty()
                dataViewList.forEach {
                    addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                }
            }
            // The divider and the button are shown or hidden together; the button label is set
            // only when a page exists.
            if (TextUtils.isEmpty(item.content.page)) {
                setGone(com.alipay.mobile.antui.R.id.line, false)
                setGone(R.id.bottomButton, false)
            } else {
                setGone(com.alipay.mobile.antui.R.id.line, true)
                setGone(R.id.bottomButton, true)
                setText(R.id.bottomButton, "查看详情")
            }
            // Unlike the text and number cards, this card registers its root click whether or not
            // a page is set.
            addOnClickListener(R.id.clRoot)
        }
    }

    /**
     * Shows only the first data entry, as a single content line whose colour comes from that entry
     * or defaults to grey; the line is hidden when the value is empty.
     */
    fun bindTextItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            setText(R.id.tvTitle, item.content.mainTitle)
            getView<TextView?>(R.id.tvContent)?.run {
                text = item.content.data.firstOrNull()?.value
                // The colour may be null here; takeIf passes null through and the fallback
                // applies.
                item.content.data.firstOrNull()?.color.let {
                    setTextColor(parseColor(it.takeIf { !TextUtils.isEmpty(it) } ?: "#879099"))
                }
                visible = !TextUtils.isEmpty(item.content.data.firstOrNull()?.value)
            }
            // Click listeners are registered only when a detail page exists, so cards without one
            // ignore taps.
            if (TextUtils.isEmpty(item.content.page)) {
                setGone(com.alipay.mobile.antui.R.id.line, false)
                setGone(R.id.bottomButton, false)
            } else {
                setGone(com.alipay.mobile.antui.R.id.line, true)
                setGone(R.id.bottomButton, true)
                setText(R.id.bottomButton, "查看详情")
                addOnClickListener(R.id.bottomButton)
                addOnClickListener(R.id.clRoot)
            }
        }
    }

    /**
     * Fills the amount card: a sign icon, the value and the unit, followed by the same generated
     * key/value rows as the comparison card.
     */
    fun bindNumberItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            setText(R.id.tvTitle, item.content.mainTitle)
            setText(R.id.tvSubTitle, item.content.subTitle)
            // Only the exact sign "-" selects the reduce icon; a null or any other sign shows the
            // plus icon.
            setImageResource(R.id.ivSymbol, if (item.content.emphasisContent?.ammount?.sign == "-") R.drawable.vehicle_im_ic_reduce else R.drawable.vehicle_im_ic_plus)
            // A missing amount shows "0.0" together with the default unit from the next line.
            setText(R.id.tvPrice, item.content.emphasisContent?.ammount?.value ?: "0.0")
            setText(R.id.tvUnit, item.content.emphasisContent?.ammount?.unit ?: "元")
            val dataList: List<DataEntity> = item.content.data.filter {
                isNotNullOrEmpty(it.key) && isNotNullOrEmpty(it.value)
            }
            val dataViewList: List<View> = dataList.mapTo(ArrayList(dataList.size)) {
                val rowLayout = LinearLayout(containerView.context).apply { orientation = LinearLayout.HORIZONTAL }
                rowLayout.addView(TextView(rowLayout.context).apply {
                    text = it.key
                    textSize = 14f
                    setTextColor(parseColor("#879099"))
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(68.dp, LinearLayout.LayoutParams.WRAP_CONTENT))
                rowLayout.addView(TextView(rowLayout.context).apply {
                    text = it.value
                    textSize = 14f
                    setTextColor(parseColor(it.color.takeIf { !TextUtils.isEmpty(it) } ?: "#242629"))
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                rowLayout
            }
            getView<LinearLayout?>(com.alipay.mobile.antui.R.id.contentLayout)?.run {
                removeAllViews()
                visible = dataViewList.isNotEmpty()
                dataViewList.forEach {
                    addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                }
            }
            if (TextUtils.isEmpty(item.content.page)) {
                setGone(com.alipay.mobile.antui.R.id.line, false)
                setGone(R.id.bottomButton, false)
            } else {
                setGone(com.alipay.mobile.antui.R.id.line, true)
                setGone(R.id.bottomButton, true)
                setText(R.id.bottomButton, "查看详情")
                addOnClickListener(R.id.bottomButton)
                addOnClickListener(R.id.clRoot)
            }
        }
    }

    /**
     * The image is hidden when avatarUrl is null or empty. Otherwise it is loaded centre-cropped
     * with the RoundCorner transform, and both the image and the root become clickable. Title and
     * subtitle are each hidden when empty.
     */
    fun bindImageTextItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            getView<ImageView?>(R.id.ivImg)?.run {
                if (TextUtils.isEmpty(item.content.avatarUrl)) {
                    visible = false
                } else {
                    visible = true
                    Glide.with(this).load(item.content.avatarUrl ?: "").transform(CenterCrop(), RoundCorner(12.dp, 12.dp, 0, 0)).into(this)
                    addOnClickListener(R.id.ivImg)
                    addOnClickListener(R.id.clRoot)
                }
            }
            getView<TextView?>(R.id.tvTitle)?.run {
                text = item.content.mainTitle
                visible = !TextUtils.isEmpty(item.content.mainTitle)
            }
            getView<TextView?>(R.id.tvSubTitle)?.run {
                text = item.content.subTitle
                visible = !TextUtils.isEmpty(item.content.subTitle)
            }
        }
    }

    /**
     * Same empty-URL rule as the image-text card, but with uniform 12dp corner rounding, and only
     * the image itself is clickable.
     */
    fun bindOnlyImageItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            getView<ImageView?>(R.id.ivImg)?.run {
                if (TextUtils.isEmpty(item.content.avatarUrl)) {
                    visible = false
                } else {
                    visible = true
                    Glide.with(this).load(item.content.avatarUrl ?: "").transform(CenterCrop(), RoundedCorners(12.dp)).into(this)
                    addOnClickListener(R.id.ivImg)
                }
            }
        }
    }

    /**
     * Date separator rows show the preformatted date text as is.
     */
    fun bindDateItem(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity) {
        helper?.run {
            setText(R.id.tvDate, item.content.formatDate)
        }
    }

    /**
     * Ignores the entry's content and overwrites the shared text layout with a fixed title and an
     * orange notice. tvContent is made visible explicitly because a recycled text row may have
     * hidden it.
     */
    fun bindUnsupportedItem(helper: VehicleImAssistantViewHolder?) {
        helper?.run {
            setGone(com.alipay.mobile.antui.R.id.line, false)
            setGone(R.id.bottomButton, false)
            setGone(R.id.tvTitle, true)
            setText(R.id.tvTitle, "消息通知")
            getView<TextView?>(R.id.tvContent)?.run {
                text = "[不兼容的消息类型，请更新客户端]"
                setTextColor(parseColor("#FF9B1C"))
                visible = true
            }
        }
    }

    /**
     * Null entries and types without a branch bind nothing and keep whatever the layout or
     * recycled holder already shows.
     */
    override fun convert(helper: VehicleImAssistantViewHolder?, item: VehicleImAssistantMultiItemEntity?) {
        if (item == null) return
        when (item.type) {
            0 -> bindDateItem(helper, item)
            1 -> bindNumberItem(helper, item)
            3 -> bindImageTextItem(helper, item)
            5 -> bindOnlyImageItem(helper, item)
            2 -> bindTextItem(helper, item)
            4 -> bindUnsupportedItem(helper)
            7 -> bindPkResultItem(helper, item)
        }
    }

    /**
     * Must be called from a coroutine on the main thread: only the diff runs on
     * Dispatchers.Default, while the list swap and the dispatch run in the caller's context.
     */
    suspend fun refreshData(datas: List<VehicleImAssistantMultiItemEntity>) {
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = mData.size

                override fun getNewListSize(): Int = datas.size

                // Both checks compare hashCode only, so an entry whose hash changed counts as a
                // different item and shows up as a removal plus an insertion, not as a change.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = mData[oldItemPosition].hashCode() == datas[newItemPosition].hashCode()

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = mData[oldItemPosition].hashCode() == datas[newItemPosition].hashCode()

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? = Any()
            })
        }
        // The new list is assigned before dispatching, so that when the notifications reach
        // RecyclerView the adapter already reports the new size and items.
        mData = datas
        diffResult.dispatchUpdatesTo(this)
    }
}
