package com.cytavel.business.productcenter.home.hitch.order.cancel.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** A main-thread scope for a dialog's own work. */
internal fun createScope(): CoroutineScope = MainScope()
