/*
 * Renders a vertical timeline of security-center order entries in a RecyclerView, with four row
 * kinds: a head row, a top row carrying driver and certification details, normal rows and tip
 * rows. onCreateDefViewHolder picks a holder class and layout from the view type. convert calls a
 * bind method only when the holder class and the item class agree. Each bind method maps the
 * item's status to colours for the title, the connector lines and the EcoRipplePointView marker,
 * and to whether that marker animates. Head and normal rows host a nested settings list. Clicks in
 * those lists, and on the top row's detail link, go out through OnChildClickListener.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.adapter.compose.widget.shadow.ShadowLayout
import com.cytavel.eco_middle_business.data.business.driver.model.DriverCertEntity
import com.cytavel.eco_middle_business.data.business.security.model.SecurityOrderEntity
import com.cytavel.eco_middle_business.data.business.security.model.SecurityOrderSettings
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.eco_middle_business.util.getColorValue
import com.cytavel.eco_middle_business.util.loadAvatar
import com.cytavel.eco_middle_business.util.loadIcon
import com.cytavel.eco_middle_business.widget.EcoRipplePointView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.visible

class EcoSecurityOrderAdapter(val context: Context, dataList: List<SecurityCenterOrderItem>)
    : BaseMultiItemQuickAdapter<SecurityCenterOrderItem, BaseViewHolder>(dataList) {

    /**
     * Colours are resolved once from the constructor context in init and reused by every bind, so
     * binding never looks up resources again. Each plain and light pair is used as the marker's
     * inner and outer colours.
     */
    private val blueColor: Int
    private val lightBlueColor: Int
    private val grayColor: Int
    private val lightGrayColor: Int
    private val darkTextColor: Int
    private val redColor: Int
    private val lightRedColor: Int

    /**
     * Handed to each holder when onCreateDefViewHolder builds it, and the holder keeps that value.
     * A listener assigned after rows exist therefore reaches only holders created afterwards.
     */
    var childClickListener: OnChildClickListener? = null

    init {
        blueColor = getColorValue(context, R.color.eco_common_color_0b82f1)
        lightBlueColor = getColorValue(context, R.color.eco_common_color_330b82f1)
        grayColor = getColorValue(context, R.color.eco_common_color_bebebe)
        lightGrayColor = getColorValue(context, R.color.eco_common_color_cccccc)
        darkTextColor = getColorValue(context, R.color.eco_common_color_333333)
        redColor = getColorValue(context, R.color.eco_common_color_ff4749)
        lightRedColor = getColorValue(context, R.color.eco_common_color_33ff4749)
    }

    /**
     * Has the same effect as assigning childClickListener directly. Call it before the
     * RecyclerView creates its first rows so every holder receives the listener.
     */
    fun setOnChildClickListener(l: OnChildClickListener) {
        childClickListener = l
    }

    /**
     * View types 0 to 3 select the head, top, normal and tip layouts. Any other type falls back to
     * a tip holder, which convert then binds only if the item is also a tip item.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> return OrderHeadViewHolder(getItemView(R.layout.eco_item_security_center_order_head, parent), childClickListener)
            1 -> return OrderTopViewHolder(getItemView(R.layout.eco_item_security_center_order_top, parent), childClickListener)
            2 -> return OrderNormalViewHolder(getItemView(R.layout.eco_item_security_center_order_item, parent), childClickListener)
            3 -> return OrderTipViewHolder(getItemView(R.layout.eco_item_security_center_order_tip, parent))
            else -> {
                return OrderTipViewHolder(getItemView(R.layout.eco_item_security_center_order_tip, parent))
            }
        }
    }

    /**
     * Nothing is bound when item is null or when the holder class and item class differ. Such a
     * row keeps whatever its recycled views last showed.
     */
    override fun convert(helper: BaseViewHolder?, item: SecurityCenterOrderItem?) {
        if (item != null) {
            if (helper is OrderHeadViewHolder && item is SecurityCenterOrderItemHead) {
                bindHeadItem(helper, item)
            } else if (helper is OrderTopViewHolder && item is SecurityCenterOrderItemTop) {
                bindTopItem(helper, item)
            } else if (helper is OrderNormalViewHolder && item is SecurityCenterOrderItemNormal) {
                bindNormalItem(helper, item)
            } else if (helper is OrderTipViewHolder && item is SecurityCenterOrderItemTip) {
                bindTipItem(helper, item)
            }
        }
    }

    private fun bindHeadItem(helper: OrderHeadViewHolder, item: SecurityCenterOrderItemHead) {
        // Status 1 and 2 both paint the row blue and differ only in whether the marker pulses.
        // Status 3 and 4 share grey lines, a grey marker and dark title text. A status outside 1
        // to 4 changes no colours, so the view keeps those from its previous binding.
        when (item.status) {
            1 -> {
                helper.titleView?.setTextColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.stopAnim()
            }
            2 -> {
                helper.titleView?.setTextColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.startAnim()
            }
            3, 4 -> {
                helper.titleView?.setTextColor(darkTextColor)
                helper.lineBelowView?.setBackgroundColor(lightGrayColor)
                helper.pointView?.setInnerPointColor(grayColor)
                helper.pointView?.setOuterPointColor(grayColor)
                helper.pointView?.stopAnim()
            }
        }
        // Hiding the lower connector on the last row stops the timeline from running past the
        // final entry. invisible keeps the view's space, so the layout does not shift. With five
        // items, only the row at position 4 hides it.
        if (helper.adapterPosition == itemCount - 1) {
            helper.lineBelowView?.invisible()
        } else {
            helper.lineBelowView?.visible()
        }
        helper.titleView?.text = item.entity.header
        helper.subtitleView?.text = item.entity.subHeader

        val settingsEntity = item.settings
        // Null or empty settings hide the whole shadowed block. The nested adapter is not cleared
        // in that case; its old rows simply stay hidden.
        if (settingsEntity.isNullOrEmpty()) {
            helper.shadowRecyclerLayout?.gone()
        } else {
            helper.shadowRecyclerLayout?.visible()
            // Set before the data so that a click in the nested list reports this row's entity.
            // The listener registered in the holder's init reads this field at click time.
            helper.orderEntity = item.entity
            helper.setSettingsData(settingsEntity)
        }
    }

    private fun bindNormalItem(helper: OrderNormalViewHolder, item: SecurityCenterOrderItemNormal) {
        // Unlike head rows, status 3 keeps the upper connector blue and turns only the lower one
        // grey, so the colour change falls at this marker. Status 4 greys both connectors.
        when (item.status) {
            1 -> {
                helper.titleView?.setTextColor(blueColor)
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.stopAnim()
            }
            2 -> {
                helper.titleView?.setTextColor(blueColor)
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.startAnim()
            }
            3 -> {
                helper.titleView?.setTextColor(darkTextColor)
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(lightGrayColor)
                helper.pointView?.setInnerPointColor(grayColor)
                helper.pointView?.setOuterPointColor(grayColor)
                helper.pointView?.stopAnim()
            }
            4 -> {
                helper.titleView?.setTextColor(darkTextColor)
                helper.lineAboveView?.setBackgroundColor(lightGrayColor)
                helper.lineBelowView?.setBackgroundColor(lightGrayColor)
                helper.pointView?.setInnerPointColor(grayColor)
                helper.pointView?.setOuterPointColor(grayColor)
                helper.pointView?.stopAnim()
            }
        }
        if (helper.adapterPosition == itemCount - 1) {
            helper.lineBelowView?.invisible()
        } else {
            helper.lineBelowView?.visible()
        }
        helper.titleView?.text = item.entity.header
        helper.subtitleView?.text = item.entity.subHeader

        helper.orderEntity = item.entity
        // Nothing here hides the nested list, unlike in head rows. A null settings list is passed
        // straight through to the settings adapter.
        helper.setSettingsData(item.settings)
    }

    private fun bindTopItem(helper: OrderTopViewHolder, item: SecurityCenterOrderItemTop) {
        // Uses the same status-to-colour scheme as head rows, with the upper connector included.
        // This row never hides its lower connector, whatever its position.
        when (item.status) {
            1 -> {
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.titleView?.setTextColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.stopAnim()
            }
            2 -> {
                helper.titleView?.setTextColor(blueColor)
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                helper.pointView?.setInnerPointColor(blueColor)
                helper.pointView?.setOuterPointColor(lightBlueColor)
                helper.pointView?.startAnim()
            }
            3, 4 -> {
                helper.titleView?.setTextColor(darkTextColor)
                helper.lineAboveView?.setBackgroundColor(lightGrayColor)
                helper.lineBelowView?.setBackgroundColor(lightGrayColor)
                helper.pointView?.setInnerPointColor(grayColor)
                helper.pointView?.setOuterPointColor(grayColor)
                helper.pointView?.stopAnim()
            }
        }
        helper.titleView?.text = item.entity.header
        helper.subtitleView?.text = item.entity.subHeader

        val driverInfo = item.driverPageInfo
        val driverCertInfo = item.driverCertInfo
        // The driver block appears only when both the page info and the certification info are
        // present. Otherwise it is removed with gone, and none of its views are rebound.
        if (driverInfo != null && driverCertInfo != null) {
            helper.driverInfoLayout?.visible()
            helper.avatarView?.loadAvatar(driverInfo.avatar)
            helper.driverNameView?.text = driverInfo.nickname
            helper.driverAgeView?.let {
                // A negative age hides the label but keeps its space. For driveAge 5 the text is
                // "5" in a separately coloured span, followed by a fixed suffix in the view's
                // default colour.
                if (driverInfo.driveAge >= 0) {
                    it.visible()
                    val spanny = Spanny()
                    val ageValue = driverInfo.driveAge.toString()
                    val spannable = spanny.appendSpan(ageValue, ForegroundColorSpan(getColorValue(it.context, R.color.eco_common_color_fd7e2c)))
                            .append("\u5e74\u9a7e\u9f84")
                    it.text = spannable
                } else {
                    it.invisible()
                }
            }

            // Each of the five certification slots is filled or cleared on its own, so a missing
            // entry blanks only its own icon and label.
            bindCertInfo(driverCertInfo.realName, helper.nameIconView, helper.nameView)
            bindCertInfo(driverCertInfo.driverLicense, helper.licenseIconView, helper.licenseView)
            bindCertInfo(driverCertInfo.driverCar, helper.carIconView, helper.carView)
            bindCertInfo(driverCertInfo.driverFace, helper.faceIconView, helper.faceView)
            bindCertInfo(driverCertInfo.driverSafe, helper.safeIconView, helper.safeView)

        } else {
            helper.driverInfoLayout?.gone()
        }
    }

    private fun bindTipItem(helper: OrderTipViewHolder, item: SecurityCenterOrderItemTip) {
        // In tip rows, status drives only the lines and the marker; the title colour further down
        // depends only on highlighted. A highlighted tip with status 1 or 2 gets a red marker.
        // With status 3 or 4 its marker turns grey but its title stays red.
        when (item.status) {
            1, 2 -> {
                helper.lineAboveView?.setBackgroundColor(blueColor)
                helper.lineBelowView?.setBackgroundColor(blueColor)
                if (item.highlighted) {
                    helper.pointView?.setInnerPointColor(redColor)
                    helper.pointView?.setOuterPointColor(lightRedColor)
                } else {
                    helper.pointView?.setInnerPointColor(blueColor)
                    helper.pointView?.setOuterPointColor(lightBlueColor)
                }
                helper.pointView?.stopAnim()
            }
            3, 4 -> {
                helper.lineAboveView?.setBackgroundColor(lightGrayColor)
                helper.lineBelowView?.setBackgroundColor(lightGrayColor)
                helper.pointView?.setInnerPointColor(grayColor)
                helper.pointView?.setOuterPointColor(grayColor)
                helper.pointView?.stopAnim()
            }
        }
        if (helper.adapterPosition == itemCount - 1) {
            helper.lineBelowView?.invisible()
        } else {
            helper.lineBelowView?.visible()
        }
        helper.titleView?.text = item.title
        if (item.highlighted) {
            helper.titleView?.setTextColor(redColor)
        } else {
            helper.titleView?.setTextColor(blueColor)
        }
        // Type 2 tips are drawn bold at 15sp and every other type normal at 13sp. Both branches
        // set typeface and size, so a recycled view never keeps the other style.
        if (item.type == 2) {
            helper.titleView?.setTypeface(null, Typeface.BOLD)
            helper.titleView?.textSize = 15f
        } else {
            helper.titleView?.setTypeface(null, Typeface.NORMAL)
            helper.titleView?.textSize = 13f
        }
        helper.timeView?.text = item.time
    }

    /**
     * Clears the icon and the text whenever the entity or the relevant field is missing, so a
     * recycled row never shows a previous driver's certification.
     */
    private fun bindCertInfo(certEntity: DriverCertEntity?,
                             imageView: ImageView?, textView: TextView?) {
        // An icon is loaded only when the entity has one and the image view exists. Otherwise the
        // drawable is set to null on whatever view is present.
        if (certEntity?.icon != null && imageView != null) {
            imageView.loadIcon(certEntity.icon)
        } else {
            imageView?.setImageDrawable(null)
        }

        if (certEntity?.mainTitle != null) {
            textView?.text = certEntity.mainTitle
        } else {
            textView?.text = null
        }
    }

    /**
     * Holds the head row's views and its own settings adapter. The adapter is created once per
     * holder and kept across rebinds, and init gives the nested RecyclerView a vertical linear
     * layout.
     */
    class OrderHeadViewHolder(itemView: View, listener: OnChildClickListener?)
        : BaseViewHolder(itemView) {
        val pointView: EcoRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val subtitleView: TextView? = getView(R.id.tvSubtitle)
        val recyclerView: RecyclerView? = getView(R.id.recyclerView)
        val shadowRecyclerLayout: ShadowLayout? = getView(R.id.slRecyclerView)
        val settingAdapter = EcoSecurityOrderSettingAdapter()
        var orderEntity: SecurityOrderEntity? = null
        init {
            recyclerView?.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView?.adapter = settingAdapter
            // Registered once per holder, the handler reads orderEntity at click time. It reports
            // the tapped setting, the entity of the row currently bound and the setting's index in
            // the nested list.
            settingAdapter.setOnItemClickListener { _, _, position ->
                listener?.onChildItemClick(settingAdapter.getItem(position), orderEntity, position)
            }
        }

        /**
         * Replaces the nested list's data and refreshes it. The bind methods set orderEntity
         * before calling this.
         */
        fun setSettingsData(data: List<SecurityOrderSettings>?) {
            settingAdapter.setNewData(data)
            settingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Uses the same nested-settings setup as OrderHeadViewHolder, adds an upper connector view and
     * has no shadowed wrapper.
     */
    class OrderNormalViewHolder(itemView: View, listener: OnChildClickListener?)
        : BaseViewHolder(itemView) {
        val lineAboveView: View? = getView(R.id.viewLineAbove)
        val pointView: EcoRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val subtitleView: TextView? = getView(R.id.tvSubtitle)
        val recyclerView: RecyclerView? = getView(R.id.recyclerView)
        val settingAdapter = EcoSecurityOrderSettingAdapter()
        var orderEntity: SecurityOrderEntity? = null
        init {
            recyclerView?.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView?.adapter = settingAdapter
            settingAdapter.setOnItemClickListener { _, _, position ->
                listener?.onChildItemClick(settingAdapter.getItem(position), orderEntity, position)
            }
        }

        fun setSettingsData(data: List<SecurityOrderSettings>?) {
            settingAdapter.setNewData(data)
            settingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Top row holder with the timeline views, a driver block of avatar, name and age, and five
     * icon-and-label pairs for certifications.
     */
    class OrderTopViewHolder(itemView: View, listener: OnChildClickListener?)
        : BaseViewHolder(itemView) {
        val lineAboveView: View? = getView(R.id.viewLineAbove)
        val pointView: EcoRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val subtitleView: TextView? = getView(R.id.tvSubtitle)

        val driverInfoLayout = getView<View>(R.id.layoutDriverInfo)
        val avatarView: ImageView? = getView(R.id.ivAvatar)
        val driverNameView: TextView? = getView(R.id.tvDriverName)
        val driverAgeView: TextView? = getView(R.id.tvDriverAge)

        val nameIconView: ImageView? = getView(R.id.ivName)
        val nameView: TextView? = getView(R.id.tvName)
        val licenseIconView: ImageView? = getView(R.id.ivLicense)
        val licenseView: TextView? = getView(R.id.tvLicense)
        val carIconView: ImageView? = getView(R.id.ivCar)
        val carView: TextView? = getView(R.id.tvCar)
        val faceIconView: ImageView? = getView(R.id.ivFace)
        val faceView: TextView? = getView(R.id.tvFace)
        val safeIconView: ImageView? = getView(R.id.ivSafe)
        val safeView: TextView? = getView(R.id.tvSafe)

        /**
         * A tap on the detail link is forwarded with no arguments. If the layout has no
         * llFurtherDetail view, no handler is attached.
         */
        init {
            getView<View>(R.id.llFurtherDetail)?.setOnClickListener {
                listener?.onFurtherDetailClick()
            }
        }
    }

    /**
     * Tip rows carry no listener and no nested list, only the timeline views, a title and a time.
     */
    class OrderTipViewHolder(itemView: View)
        : BaseViewHolder(itemView) {
        val lineAboveView: View? = getView(R.id.viewLineAbove)
        val pointView: EcoRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val timeView: TextView? = getView(R.id.tvTime)
    }


    /**
     * Receives row clicks from this adapter. onChildItemClick fires from the nested settings lists
     * of head and normal rows, and onFurtherDetailClick fires from the top row's detail link.
     */
    interface OnChildClickListener {
        /**
         * child is the tapped setting, data is the entity of the row holding it, and position is
         * the setting's index in the nested list. Both child and data may be null.
         */
        fun onChildItemClick(child: SecurityOrderSettings?, data: SecurityOrderEntity?, position: Int)
        fun onFurtherDetailClick()
    }

}
