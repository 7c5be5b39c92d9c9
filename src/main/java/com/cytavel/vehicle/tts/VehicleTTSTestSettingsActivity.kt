/*
 * Test screen with two check boxes that force the system TTS (value 1) or the online TTS (value
 * 2). The choice is written as tts_test_bottom_up_type in the tts_test SPUtils store, where -1
 * means no override. The boxes act as a mutually exclusive pair, so checking one unchecks the
 * other. The tag on each box stops that programmatic uncheck from starting a second round of
 * unchecking.
 */
package com.cytavel.vehicle.tts

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import com.blankj.utilcode.util.SPUtils

@SuppressLint("SetTextI18n")
internal class VehicleTTSTestSettingsActivity :AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Read once, only to restore which box starts checked.
        var status = SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1)

        container.setPadding(100, 100, 100, 100)
        container.addView(CheckBox(container.context).also {checkBox ->

            checkBox.text = "强制使用系统TTS"
            checkBox.textSize = 20f
            checkBox.setPadding(0, 100, 0, 100)
            // The value is written before the other box is unchecked. Example: with box 1 checked,
            // checking box 2 stores 2 and then unchecks box 1. Box 1's listener then sees 2, not
            // 1, so it leaves 2 in place instead of resetting to -1.
            checkBox.setOnCheckedChangeListener {button, b ->
                if (b) {
                    SPUtils.getInstance("tts_test").put("tts_test_bottom_up_type", 1)
                } else if (1 == SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1)) {
                    SPUtils.getInstance("tts_test").put("tts_test_bottom_up_type", -1)
                }
                // A tag of true marks a change made by the other box's listener, so the cascade is
                // skipped for it.
                if (button.tag != true) {
                    (button.parent as? LinearLayout)?.let {group ->
                        (0 until group.childCount).forEach { i ->
                            (group.get(i) as? CheckBox)?.let {other ->
                                if (other != button) {
                                    if (other.isChecked) {
                                        other.tag = true
                                        other.isChecked = false
                                    }
                                }
                            }
                        }
                    }
                }
                // Cleared so that the next change made by the user cascades again.
                button.tag = false
            }
            // This runs before the box is added to the container, so parent is null and the
            // listener only rewrites the stored value.
            if (1 == status) {
                checkBox.isChecked = true
            }
        })
        container.addView(CheckBox(container.context).also {checkBox ->

            checkBox.text = "强制使用在线TTS"
            checkBox.textSize = 20f
            checkBox.setOnCheckedChangeListener {button, b ->
                if (b) {
                    SPUtils.getInstance("tts_test").put("tts_test_bottom_up_type", 2)
                } else if (2 == SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1)) {
                    SPUtils.getInstance("tts_test").put("tts_test_bottom_up_type", -1)
                }

                if (button.tag != true) {
                    (button.parent as? LinearLayout)?.let {group ->
                        (0 until group.childCount).forEach { i ->
                            (group.get(i) as? CheckBox)?.let {other ->
                                if (other != button) {
                                    if (other.isChecked) {
                                        other.tag = true
                                        other.isChecked = false
                                    }
                                }
                            }
                        }
                    }
                }
                button.tag = false
            }
            // As with the first box, the checked state is restored before the box has a parent, so
            // no other box is touched.
            if (2 == status) {
                checkBox.isChecked = true
            }
        })
        setContentView(container)
    }
}
