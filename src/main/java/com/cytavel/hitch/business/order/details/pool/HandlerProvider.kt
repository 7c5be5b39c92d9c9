/*
 * File-private handler, created on first read and bound to that thread's looper.
 */
package com.cytavel.hitch.business.order.details.pool

import android.os.Handler

private val mHandler: Handler by lazy { Handler() }
