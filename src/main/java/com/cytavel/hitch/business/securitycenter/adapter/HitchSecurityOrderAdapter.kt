/*
 * Renders a vertical timeline of safety-centre order rows of three kinds: one header row with
 * driver and certification details, normal rows that each hold a nested list of settings, and tip
 * rows with a title and a time. The base multi-item adapter picks a view type per item,
 * onCreateDefViewHolder builds the matching holder, and convert sends each holder and item pair to
 * its bind method. Each bind method colours the timeline point, its connecting lines and the title
 * from the item's markerStatus. A click listener must be set before rows are created, because
 * holders copy it when they are built.
 */
package com.cytavel.hitch.business.securitycenter.adapter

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
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemTip
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemTop
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitch.utils.HitchRipplePointHandlerValueView as HitchRipplePointView
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show

/**
 * Colours are resolved once from the given context when the adapter is built and reused by every
 * bind. dataList goes straight to the base adapter, which owns the rows from then on.
 */
class HitchSecurityOrderAdapter(val context: Context, dataList: List<SecurityCenterOrderItem>) :
    BaseMultiItemQuickAdapter<SecurityCenterOrderItem, BaseViewHolder>(dataList) {

    private val colorPrimary = context.getContextColor(R.color.hitch_color_0b82f1)
    private val colorPrimaryLight = context.getContextColor(R.color.hitch_color_330b82f1)
    private val colorGrey = context.getContextColor(R.color.hitch_color_bebebe)
    private val colorDivider = context.getContextColor(R.color.hitch_color_cccccc)
    private val colorText = context.getContextColor(R.color.hitch_color_333333)
    private val colorWarning = context.getContextColor(R.color.hitch_color_ff4749)
    private val colorWarningLight = context.getContextColor(R.color.hitch_color_33ff4749)

    /**
     * This is read only in onCreateDefViewHolder. Holders created before setOnChildClickListener
     * is called keep a null listener and ignore clicks.
     */
    private var childClickListener: OnChildClickListener? = null

    fun setOnChildClickListener(l: OnChildClickListener) {
        childClickListener = l
    }

    /**
     * Child views are looked up once per holder and are null if the inflated layout lacks that id.
     * A click on the further-detail area goes to the listener captured here, not to any listener
     * set later.
     */
    class OrderTopViewHolder(itemView: View, listener: OnChildClickListener?) : BaseViewHolder(itemView) {
        val pointView: HitchRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val subtitleView: TextView? = getView(R.id.tvSubtitle)

        val driverInfoLayout: View? = getView(R.id.layoutDriverInfo)
        val avatarView: ImageView? = getView(R.id.ivAvatar)
        val driverNameView: TextView? = getView(R.id.tvDriverName)
        val driverAgeView: TextView? = getView(R.id.tvDriverAge)

        val nameIconView: ImageView? = getView(R.id.ivName)
        val nameTextView: TextView? = getView(R.id.tvName)

        val licenseIconView: ImageView? = getView(R.id.ivLicense)
        val licenseTextView: TextView? = getView(R.id.tvLicense)

        val carIconView: ImageView? = getView(R.id.ivCar)
        val carTextView: TextView? = getView(R.id.tvCar)

        val faceIconView: ImageView? = getView(R.id.ivFace)
        val faceTextView: TextView? = getView(R.id.tvFace)

        val safeIconView: ImageView? = getView(R.id.ivSafe)
        val safeTextView: TextView? = getView(R.id.tvSafe)

        init {
            getView<View>(R.id.llFurtherDetail)?.setOnClickListener {
                listener?.onDetailClick()
            }
        }
    }

    /**
     * Each holder owns its own settings list, with a linear layout manager and one adapter that is
     * reused every time the row is rebound.
     */
    class OrderNormalViewHolder(itemView: View, listener: OnChildClickListener?) : BaseViewHolder(itemView) {
        val lineAboveView: View? = getView(R.id.viewLineAbove)
        val pointView: HitchRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val subtitleView: TextView? = getView(R.id.tvSubtitle)
        val recyclerView: RecyclerView? = getView(R.id.recyclerView)

        /**
         * This is reassigned on every bind. A recycled holder therefore reports the order entity
         * of the row it currently shows when a setting is clicked.
         */
        var entity: SecurityOrderEntity? = null

        val settingAdapter: HitchSecurityOrderSettingAdapter = HitchSecurityOrderSettingAdapter()

        /**
         * This replaces the nested list's contents with the new settings and redraws it.
         */
        fun bindSettings(data: List<SecurityOrderSettings>?) {
            settingAdapter.setNewData(data)
            settingAdapter.notifyDataSetChanged()
        }

        init {
            recyclerView?.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView?.adapter = settingAdapter
            // A click sends the clicked setting and the holder's entity at click time, not its
            // entity at creation.
            settingAdapter.setOnItemClickListener { _, _, position ->
                listener?.onSettingClick(settingAdapter.getItem(position), entity)
            }
        }
    }

    /**
     * Tip rows have no clickable parts, so this holder takes no listener.
     */
    class OrderTipViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val lineAboveView: View? = getView(R.id.viewLineAbove)
        val pointView: HitchRipplePointView? = getView(R.id.pointView)
        val lineBelowView: View? = getView(R.id.viewLineBelow)
        val titleView: TextView? = getView(R.id.tvTitle)
        val timeView: TextView? = getView(R.id.tvTime)
    }

    /**
     * A row is bound only when the holder type and the item type agree. Any other pairing leaves
     * the recycled views as they were.
     */
    override fun convert(helper: BaseViewHolder?, item: SecurityCenterOrderItem?) {
        helper ?: return
        item ?: return

        if (helper is OrderTopViewHolder && item is SecurityCenterOrderItemTop) {
            bindTopItem(helper, item)
        } else if (helper is OrderNormalViewHolder && item is SecurityCenterOrderItemNormal) {
            bindNormalItem(helper, item)
        } else if (helper is OrderTipViewHolder && item is SecurityCenterOrderItemTip) {
            bindTipItem(helper, item)
        }
    }

    private fun bindTopItem(helper: OrderTopViewHolder, item: SecurityCenterOrderItemTop) {
        // Statuses 1 and 2 use the primary colours and 3 and 4 use grey and divider colours. Only
        // status 2 starts the point animation. A value outside 1 to 4 changes no colours, so the
        // row keeps its previous styling.
        when (item.markerStatus) {
            4 -> {
                helper.titleView?.setTextColor(colorText)
                helper.lineBelowView?.setBackgroundColor(colorDivider)
                helper.pointView?.setInnerPointColor(colorGrey)
                helper.pointView?.setOuterPointColor(colorGrey)
                helper.pointView?.stopAnim()
            }
            2 -> {
                helper.titleView?.setTextColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorPrimary)
                helper.pointView?.setInnerPointColor(colorPrimary)
                helper.pointView?.setOuterPointColor(colorPrimaryLight)
                helper.pointView?.startAnim()
            }
            3 -> {
                helper.titleView?.setTextColor(colorText)
                helper.lineBelowView?.setBackgroundColor(colorDivider)
                helper.pointView?.setInnerPointColor(colorGrey)
                helper.pointView?.setOuterPointColor(colorGrey)
                helper.pointView?.stopAnim()
            }
            1 -> {
                helper.titleView?.setTextColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorPrimary)
                helper.pointView?.setInnerPointColor(colorPrimary)
                helper.pointView?.setOuterPointColor(colorPrimaryLight)
                helper.pointView?.stopAnim()
            }
        }

        helper.titleView?.text = item.entity.header
        helper.subtitleView?.text = item.entity.subHeader

        // Without driver or certification info the driver block is hidden
        val driverInfo = item.driverInfo ?: run {
            helper.driverInfoLayout?.gone()
            return
        }
        val certInfo = item.driverCertInfo ?: run {
            helper.driverInfoLayout?.gone()
            return
        }

        (helper.driverInfoLayout)?.show()

        helper.avatarView?.loadAvatar(driverInfo.avatar, driverInfo.avatarIndex)
        helper.driverNameView?.text = driverInfo.name
        helper.driverAgeView?.apply {
            // An age of 0 still shows. For example, 5 gives "5" in the highlight colour followed
            // by the suffix. A negative age calls hide() on the view instead.
            if (driverInfo.driveAge >= 0) {
                show()
                text = Spanny().append(
                    driverInfo.driveAge.toString(), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_fd7e2c))
                ).append("年驾龄")
            } else {
                hide()
            }
        }

        // 实名
        bindCertEntry(certInfo.realName, helper.nameIconView, helper.nameTextView)
        // The five certification slots are bound independently, so a null entry blanks only its
        // own icon and text.
        bindCertEntry(certInfo.driverLicense, helper.licenseIconView, helper.licenseTextView)
        bindCertEntry(certInfo.driverCar, helper.carIconView, helper.carTextView)
        bindCertEntry(certInfo.driverFace, helper.faceIconView, helper.faceTextView)
        bindCertEntry(certInfo.driverSafe, helper.safeIconView, helper.safeTextView)
    }

    private fun bindNormalItem(helper: OrderNormalViewHolder, item: SecurityCenterOrderItemNormal) {
        // This follows the header row's scheme with one extra upper line. Status 3 mixes them: the
        // upper line is primary and the lower line is the divider colour.
        when (item.markerStatus) {
            4 -> {
                helper.titleView?.setTextColor(colorText)
                helper.lineAboveView?.setBackgroundColor(colorDivider)
                helper.lineBelowView?.setBackgroundColor(colorDivider)
                helper.pointView?.setInnerPointColor(colorGrey)
                helper.pointView?.setOuterPointColor(colorGrey)
                helper.pointView?.stopAnim()
            }
            2 -> {
                helper.titleView?.setTextColor(colorPrimary)
                helper.lineAboveView?.setBackgroundColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorPrimary)
                helper.pointView?.setInnerPointColor(colorPrimary)
                helper.pointView?.setOuterPointColor(colorPrimaryLight)
                helper.pointView?.startAnim()
            }
            3 -> {
                helper.titleView?.setTextColor(colorText)
                helper.lineAboveView?.setBackgroundColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorDivider)
                helper.pointView?.setInnerPointColor(colorGrey)
                helper.pointView?.setOuterPointColor(colorGrey)
                helper.pointView?.stopAnim()
            }
            1 -> {
                helper.titleView?.setTextColor(colorPrimary)
                helper.lineAboveView?.setBackgroundColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorPrimary)
                helper.pointView?.setInnerPointColor(colorPrimary)
                helper.pointView?.setOuterPointColor(colorPrimaryLight)
                helper.pointView?.stopAnim()
            }
        }

        // The last row drops its lower line so the timeline ends at its point. For example, with 6
        // items only the row at position 5 hides it. Every other row shows it again, which undoes
        // a hide left over from recycling.
        if (helper.adapterPosition == itemCount - 1) {
            helper.lineBelowView?.hide()
        } else {
            helper.lineBelowView?.show()
        }
        helper.titleView?.text = item.entity.header
        helper.subtitleView?.text = item.entity.subHeader

        // The entity is stored before the settings are bound, so a click handled after this bind
        // pairs the new settings with the new entity.
        helper.entity = item.entity
        helper.bindSettings(item.settingList)
    }

    private fun bindTipItem(helper: OrderTipViewHolder, item: SecurityCenterOrderItemTip) {
        // Statuses are grouped in pairs here, and no status starts the animation. A warning tip
        // changes the point colours only for statuses 1 and 2.
        when (item.markerStatus) {
            3, 4 -> {
                helper.lineAboveView?.setBackgroundColor(colorDivider)
                helper.lineBelowView?.setBackgroundColor(colorDivider)
                helper.pointView?.setInnerPointColor(colorGrey)
                helper.pointView?.setOuterPointColor(colorGrey)
                helper.pointView?.stopAnim()
            }
            2, 1 -> {
                helper.lineAboveView?.setBackgroundColor(colorPrimary)
                helper.lineBelowView?.setBackgroundColor(colorPrimary)
                if (item.isWarningType) {
                    helper.pointView?.setInnerPointColor(colorWarning)
                    helper.pointView?.setOuterPointColor(colorWarningLight)
                } else {
                    helper.pointView?.setInnerPointColor(colorPrimary)
                    helper.pointView?.setOuterPointColor(colorPrimaryLight)
                }
                helper.pointView?.stopAnim()
            }
        }

        if (helper.adapterPosition == itemCount - 1) {
            helper.lineBelowView?.hide()
        } else {
            helper.lineBelowView?.show()
        }
        helper.titleView?.text = item.title
        // The title colour depends only on isWarningType, whatever markerStatus is.
        if (item.isWarningType) {
            helper.titleView?.setTextColor(colorWarning)
        } else {
            helper.titleView?.setTextColor(colorPrimary)
        }
        // textStyle 2 gives a bold 15sp title. Any other value gives a normal 13sp title. Both
        // branches are needed because holders are recycled between styles.
        if (item.textStyle == 2) {
            helper.titleView?.setTypeface(null, Typeface.BOLD)
            helper.titleView?.textSize = 15F
        } else {
            helper.titleView?.setTypeface(null, Typeface.NORMAL)
            helper.titleView?.textSize = 13F
        }
        helper.timeView?.text = item.time
    }

    /**
     * When the entry or its icon is null, the icon is cleared so a recycled view does not show an
     * older picture. The text becomes null when the entry is null, and otherwise takes mainTitle.
     */
    private fun bindCertEntry(item: DriverCertEntity?, iconView: ImageView?, textView: TextView?) {
        if (item != null && item.icon != null) {
            iconView?.loadImage(item.icon!!)
        } else {
            iconView?.setImageDrawable(null)
        }
        textView?.text = item?.run { mainTitle }
    }

    /**
     * onSettingClick may receive nulls, since the clicked item and the holder's entity are both
     * nullable.
     */
    interface OnChildClickListener {
        fun onSettingClick(settings: SecurityOrderSettings?, entity: SecurityOrderEntity?)
        fun onDetailClick()
    }

    /**
     * The view types are 1 for the header row and 2 for normal rows. Every other type falls back
     * to the tip layout, which has no listener.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> OrderTopViewHolder(
                getItemView(R.layout.hitch_item_security_center_order_top, parent), childClickListener
            )
            2 -> OrderNormalViewHolder(
                getItemView(R.layout.hitch_item_security_center_order_item, parent), childClickListener
            )
            else -> OrderTipViewHolder(getItemView(R.layout.hitch_item_security_center_order_tip, parent))
        }
    }
}
