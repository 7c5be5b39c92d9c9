package com.cytavel.facebundle.ubt.event

/**
 * One face-auth tracking point: the page it belongs to and the event sent for it.
 */
data class AuthEvent(val pageId: String, val eventId: String)
