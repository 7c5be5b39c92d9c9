/*
 * Renders each guarantee item as a row with an optional icon, its name and a control chosen by
 * itemId: "CONTACT" and "INSURE" rows show a text button, and "SOUND_RECORD" rows show a switch
 * with a chronometer. The switch's state comes from three inputs: the recording manager's current
 * order and start time, the item's status, and whether audio permissions are granted. Switch
 * toggles are forwarded to the listener set through setActionListener, together with the
 * chronometer's current text. Until a listener is set, both toggles and automatic starts are
 * silently dropped.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.adapter

import android.view.View
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.yanzhenjie.permission.AndPermission

class TopListAdapter(
	layoutId: Int,
	val orderGuid: String
) :
	BaseQuickAdapter<GuaranteeItem, BaseViewHolder>(layoutId) {
	/**
	 * Receives the item, the new checked state, the switch itself and the chronometer text at the
	 * moment of the event.
	 */
	private var actionListener: ((GuaranteeItem, Boolean, SwitchButton, String) -> Unit)? = null
	override fun convert(helper: BaseViewHolder?, item: GuaranteeItem?) {
		val ivIcon = helper?.getView<ImageView>(R.id.ivIcon)
		val tvTip = helper?.getView<TextView>(R.id.tvTip)
		val btTv = helper?.getView<TextView>(R.id.btn_tv)
		val btLayout = helper?.getView<LinearLayout>(R.id.bt_layout)
		val bnSwitch = helper?.getView<SwitchButton>(R.id.bn_switch)
		val chronometer = helper?.getView<Chronometer>(R.id.view_chronometer)
		val layoutAudioRecording = helper?.getView<LinearLayout>(R.id.layout_audio_recording)
		val imageUrl = item?.iconUrl
		if (ivIcon != null) {
			// Rows without an icon URL hide the icon instead of keeping whatever image the reused
			// view last showed.
			if (imageUrl.isNullOrEmpty()) {
				ivIcon.makeGone()
			} else {
				ivIcon.makeVisible()
				ivIcon.loadImageUrl(imageUrl)
			}
		}
		tvTip?.text = item?.itemName
		when (item?.itemId) {
			"CONTACT",
			"INSURE"-> {
				btLayout?.visibility = View.VISIBLE
				bnSwitch?.visibility = View.GONE
				layoutAudioRecording?.visibility = View.GONE

				btTv?.text = item?.buttonLabel
				// Only status "0" gets the first color; any other status, including null, gets the
				// second.
				if (item?.status == "0") {
					helper?.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.hitch_color_242729))
				} else {
					helper?.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.hitch_color_ff879099))
				}
			}
			"SOUND_RECORD" -> {
				btLayout?.visibility = View.GONE
				bnSwitch?.visibility = View.VISIBLE
				layoutAudioRecording?.visibility = View.VISIBLE
				// Resets the timer first, because a reused row may still be ticking for another
				// item.
				chronometer?.stop()
				chronometer?.text = mContext.getString(R.string.hitch_safe_guarantee_start_time)
				//当前订单正在录音时继续计时
				val recording = HitchAudioRecordManager.getCurrentOrderGuid()
				val startTimeMillis = HitchAudioRecordManager.getRecordStartTime()

				// Returning here also skips attaching the switch listener at the end of convert.
				if (bnSwitch == null) return


				if (hasAudioPermission()) {
					// Resumes the timer only when the recording belongs to this adapter's
					// orderGuid and a start time exists; any other order's recording leaves the
					// timer reset.
					if (recording == orderGuid && startTimeMillis != null) {
						chronometer?.onChronometerTickListener = ChronometerFormatFix()
						chronometer?.base = startTimeMillis
						chronometer?.start()
						bnSwitch.setCheckedNoEvent(true)
					} else if (item != null && item.status == "1") {
						bnSwitch.setCheckedNoEvent(true)
						actionListener?.invoke(item, true, bnSwitch, "${chronometer?.text}")
					} else {
						bnSwitch.setCheckedNoEvent(false)
					}
				} else {
					bnSwitch.setCheckedNoEvent(false)
				}

			}
		}

		// Attached after the state is applied on each bind, so the listener captures this row's
		// current item and chronometer.
		bnSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
			onSwitchChanged(item, bnSwitch, chronometer, buttonView, isChecked)
		}
	}

	private fun onSwitchChanged(
		item: GuaranteeItem?,
		view: SwitchButton,
		chronometer: Chronometer?,
		it: CompoundButton,
		checked: Boolean
	) {
		// Toggles on a row with no item are ignored.
		if (item == null) {
			return
		}

		actionListener?.invoke(item, checked, view, "${chronometer?.text}")
	}

	private fun hasAudioPermission(): Boolean {
		// Both recording and storage permissions must be granted; either one missing counts as no
		// permission.
		return AndPermission.hasPermissions(mContext, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
	}

	fun setActionListener(listener: (GuaranteeItem, Boolean, SwitchButton, String) -> Unit) {
		this.actionListener = listener
	}
}
