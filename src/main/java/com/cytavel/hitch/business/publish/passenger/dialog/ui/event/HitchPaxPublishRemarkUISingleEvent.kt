/*
 * Sealed base type for one-shot UI events of the remark dialog.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchPaxPublishRemarkUISingleEvent : UISingleEvent
