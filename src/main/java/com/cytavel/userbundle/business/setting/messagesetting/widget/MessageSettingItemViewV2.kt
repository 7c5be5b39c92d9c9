package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

/**
 * One message setting: its name, its description and a switch that opens or closes it in the model.
 */
class MessageSettingItemViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val nameTv: TextView
    private val descTv: TextView
    private val switchView: SwitchCompat
    private val lineView: View
    var type: String = ""
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_message_setting_item, this)
        nameTv = findViewById(R.id.message_setting_item_name)
        descTv = findViewById(R.id.message_setting_item_desc)
        switchView = findViewById(R.id.message_setting_item_switch)
        lineView = findViewById(R.id.message_setting_item_line)
    }

    /** Shows the item of this channel (type) and keeps the model's status in step with the switch. */
    fun setupData(model: CapsuleMessageSettingsModel, type: String) {
        this.type = type
        nameTv.text = model.capsuleKeyName
        descTv.text = model.capsuleDesc
        descTv.visibility = if (model.capsuleDesc.isEmpty()) View.GONE else View.VISIBLE
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = model.isStatusOpen
        switchView.setOnCheckedChangeListener { _, checked ->
            if (checked) model.setStatusOpen() else model.setStatusClose()
        }
    }

    fun setLineGone() {
        lineView.visibility = View.GONE
    }
}
