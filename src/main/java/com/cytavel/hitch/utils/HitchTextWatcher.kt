package com.cytavel.hitch.utils

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose three callbacks do nothing, so a watcher overrides only the one it needs. */
open class HitchTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
