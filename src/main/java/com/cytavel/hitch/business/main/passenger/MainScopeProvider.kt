/*
 * Exposes a factory that creates a fresh MainScope on every call.
 */
package com.cytavel.hitch.business.main.passenger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

val mainScopeProvider: () -> CoroutineScope = ::MainScope
