/*
 * Sealed base type for one-shot banner UI events, declaring no members itself.
 */
package com.cytavel.hitch.business.publish.passenger.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchPublishPaxBannerUIEvent : UISingleEvent
