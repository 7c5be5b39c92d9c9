/*
 * Keeps the send button and the quick reply controls in step with what the text box holds.
 */
package com.cytavel.hitch.business.im.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.support.kotlin.extensions.setVisible

class TextInputWatcher(private val activity: HitchChatActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // isBlank treats empty or whitespace-only text as blank, so "  " disables send.
        val blankText = s.isBlank()
        activity.findViewById<TextView>(R.id.tvSend).isEnabled = !blankText
        // Only while quick replies are visible, a blank box shows tvPan in place of the send
        // button and the more entries are refreshed with the blank flag.
        if (activity.isQuickReplyVisible()) {
            activity.findViewById<TextView>(R.id.tvSend).setVisible(!blankText)
            activity.findViewById<CheckableTextView>(R.id.tvPan).setVisible(blankText)
            activity.refreshMoreEntries(blankText)
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
