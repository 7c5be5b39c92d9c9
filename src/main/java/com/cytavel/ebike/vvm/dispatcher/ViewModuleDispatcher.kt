/*
 * A single process-wide mutable map from string keys to view models.
 */
package com.cytavel.ebike.vvm.dispatcher

import com.cytavel.ebike.vvm.viewmodel.BaseViewModel

object ViewModuleDispatcher {
    val viewModules: MutableMap<String, BaseViewModel> = HashMap()
}
