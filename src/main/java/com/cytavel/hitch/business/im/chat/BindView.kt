package com.cytavel.hitch.business.im.chat

import android.app.Activity
import android.view.View

/**
 * A view of the activity's layout, looked up by id on first read and kept; so it must not be read
 * before the layout is set.
 */
internal fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }
