package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.mvi.core.UISingleEvent

/**
 * Sealed, so it is abstract: only its subtypes can be emitted, never this type itself.
 */
sealed class FilterUISingleEvent :UISingleEvent
