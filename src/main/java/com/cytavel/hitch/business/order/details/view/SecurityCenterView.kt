/*
 * Shows safety tips in an auto-starting flipper that slides each tip in from below with a fade and
 * slides the old one up. When the guide is hidden or no tips are set, it shows one default title
 * instead, which depends on whether audio recording is running for this order. setData stores the
 * tips, the flip interval and the sound tip index, then calls showGuide(true). showGuide swaps the
 * sound tip for either a recording line or a tip with a button wired to the onRecordAudioClick
 * callback. The private adapter binds each TipEntity row and shortens the text when a button is
 * shown.
 */
package com.cytavel.hitch.business.order.details.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.AutoSizeViewFlipper
import com.cytavel.map.navigator.utils.showOrHideView
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.toIntOrDefault

/**
 * 安全中心文案展示View
 */
class SecurityCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private const val ANIM_DURATION = 500L
    }

    /**
     * The last shown state, kept so refresh() can re-apply it. It starts false, so the refresh in
     * init shows the default title.
     */
    private var isShow = false
    private val adapter = ViewFlipperAdapter(context)

    /**
     * Rows handed to the adapter. The sound tip slot is overwritten in place, so tipStringList
     * keeps the original strings to restore that tip's text once recording stops.
     */
    private val tipList = mutableListOf<TipEntity>()
    private var tipStringList: List<String>? = null
    /**
     * -1 means there is no sound tip: getOrNull(-1) returns null, so showGuide skips the
     * replacement.
     */
    private var soundTipIndex = -1

    private var paxOrderId : String? = null

    /**
     * While this order is recording, the recording text is shown in place of the title that
     * HitchSecurityCenterManager builds.
     */
    private fun getDefaultTitle() = if (isAudioRecording()) {
        context.getString(R.string.hitch_order_audio_record_doing) ?: "行程录音进行中"
    } else {
        HitchSecurityCenterManager.buildTitle(context)
    }

    private var clickCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_security_center, this)
        initView()
        refresh()
    }

    private fun initView() {
        findViewById<AutoSizeViewFlipper>(R.id.vfTips).setAutoStart(true)
        val slideDistance = 30
        val inPVH: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", slideDistance.dpToPxInt().toFloat(), 0f)
        val alphaPVH: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        findViewById<AutoSizeViewFlipper>(R.id.vfTips).setInAnimation(ObjectAnimator.ofPropertyValuesHolder(this, inPVH, alphaPVH).apply {
            duration = ANIM_DURATION
        })
        val slideUpPVH: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -slideDistance.dpToPxInt().toFloat())
        val alphaPVH1: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        findViewById<AutoSizeViewFlipper>(R.id.vfTips).setOutAnimation(ObjectAnimator.ofPropertyValuesHolder(this, slideUpPVH, alphaPVH1).apply {
            duration = ANIM_DURATION
        })
        findViewById<AutoSizeViewFlipper>(R.id.vfTips).setAdapter(adapter)
    }

    /**
     * True only when SCAudioManager is running and its current order guid equals this view's
     * non-empty paxOrderId, so another order's recording does not count.
     */
    private fun isAudioRecording(): Boolean {
        if (SCAudioManager.isRunning()) {
            return !paxOrderId.isNullOrEmpty() && SCAudioManager.getCurrentPaxOrderGuid() == paxOrderId
        }
        return false
    }

    /**
     * The callback is only read inside showGuide, so setting it after the tips are shown takes
     * effect at the next setData, refresh or showGuide call.
     */
    fun onRecordAudioClick(callback: (() -> Unit)) {
        this.clickCallback = callback
    }

    fun refresh() {
        showGuide(isShow)
    }

    fun setData(securityNotify: SecurityNotify) {
        findViewById<AutoSizeViewFlipper>(R.id.vfTips).setFlipInterval(securityNotify.intervalTime)
        tipList.clear()
        tipList.addAll(securityNotify.securityTips.map {
            TipEntity().apply {
                this.tip = it
            }
        })
        tipStringList = securityNotify.securityTips
        // A non-numeric or missing soundIndex falls back to -1, which disables the sound tip
        // replacement.
        soundTipIndex = securityNotify.soundIndex.toIntOrDefault(-1)
        showGuide(true)
    }

    fun setPaxOrderGuid(paxOrderGuid: String?){
        this.paxOrderId = paxOrderGuid
    }

    fun showGuide(show: Boolean) {
        isShow = show
        // If show is false or there are no tips, the adapter gets a single default title row.
        if (show && tipList.isNotEmpty()) {
            // Replace the sound tip with the recording state or a button leading to the settings
            if (tipList.getOrNull(soundTipIndex) != null) {
                // The row is rebuilt on every call, so refresh() picks up a change in recording
                // state. Example: with three tips and soundIndex "1", row 1 becomes the recording
                // text while recording, and otherwise the second original string with a settings
                // button.
                tipList[soundTipIndex] = TipEntity().apply {
                    clickCallback = if (isAudioRecording()) {
                        tip = context.getString(R.string.hitch_order_audio_record_doing) ?: "行程录音进行中"
                        buttonText = null
                        // No button text and no callback while recording, so the adapter hides the
                        // button for this row.
                        null
                    } else {
                        tip = tipStringList?.getOrNull(soundTipIndex) ?: ""
                        buttonText = context.getString(R.string.hitch_go_to_setting) ?: "去开启"
                        this@SecurityCenterView.clickCallback
                    }
                }
            }
            adapter.setTips(tipList)
        } else {
            adapter.setTips(getDefaultTitle())
        }
        adapter.notifyDataSetChanged()
    }

    private class ViewFlipperAdapter(val context: Context) : BaseAdapter() {

        companion object {
            /**
             * Tips are cut to 19 characters, or to 15 when a button shares the row.
             */
            private const val TIP_MAX_LENGTH = 19
            private const val TIP_MAX_LENGTH_WITH_BUTTON = 15
            private val tipFilter = arrayOf(InputFilter.LengthFilter(TIP_MAX_LENGTH))
            private val tipFilterWithButton = arrayOf(InputFilter.LengthFilter(TIP_MAX_LENGTH_WITH_BUTTON))
        }

        private val tipList = mutableListOf<TipEntity>()

        /**
         * Copies the rows, so later edits to the view's own tipList do not reach the adapter until
         * setTips is called again.
         */
        fun setTips(tips: List<TipEntity>) {
            tipList.clear()
            tipList.addAll(tips)
            Logger.log("SecurityCenterView", "tips: ${tipList.joinToString()}")
        }

        fun setTips(tip: String) {
            tipList.clear()
            tipList.add(TipEntity().apply { this.tip = tip })
            Logger.log("SecurityCenterView", "tips: ${tipList.joinToString()}")
        }

        override fun getCount(): Int {
            return tipList.size
        }

        override fun getItem(position: Int): Any? {
            return tipList.getOrNull(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.hitch_item_security_center_tip, parent, false).apply {
                this.tag = ViewHolder().apply {
                    this.tvTip = findViewById(R.id.tvSecurityTip)
                    this.tvButton = findViewById(R.id.tvSecurityButton)
                    this.ivArrow = findViewById(R.id.ivSecurityArrow)
                    this.viewSpace = findViewById(R.id.viewSpace)
                    // The listener is attached once, when the row is inflated. It reads the
                    // TipEntity from the button's tag, which is reset on each bind, so a recycled
                    // row calls the callback of the tip it currently shows.
                    this.tvButton?.setOnClickListener {
                        runNoQuickClick {
                            val tag = it.tag
                            if (tag is TipEntity) {
                                tag.clickCallback?.invoke()
                            }
                        }
                    }
                }
            }
            (view.tag as? ViewHolder)?.apply {
                val item = tipList.getOrNull(position)
                if (item != null) {
                    this.tvButton?.tag = item
                    // Without a button, the arrow is shown only when more than one tip rotates,
                    // and the spacer only when there is exactly one.
                    if (item.buttonText.isNullOrEmpty()) {
                        this.tvButton?.makeGone()
                        val size = getCount()
                        this.ivArrow?.showOrHideView(size > 1)
                        this.viewSpace?.showOrHideView(size == 1)
                        this.tvTip?.filters = tipFilter
                    } else {
                        this.tvButton?.makeVisible()
                        this.ivArrow?.makeGone()
                        this.viewSpace?.makeGone()
                        this.tvButton?.text = item.buttonText
                        this.tvTip?.filters = tipFilterWithButton
                    }
                    this.tvTip?.text = item.tip
                }
            }
            return view
        }
    }

    private class ViewHolder {
        var tvTip: TextView? = null
        var tvButton: TextView? = null
        var ivArrow: View? = null
        var viewSpace: View? = null
    }

    /**
     * One flipper row: the text, optional button text, and the action that the button runs.
     */
    private class TipEntity() {
        var tip: String = ""
        var buttonText: String? = null
        var clickCallback: (() -> Unit)? = null
    }

}
