package com.cytavel.networking.http.core.callback

/**
 * Marker of a caller that wants to hear about a request's failures; see NotLoginCallback and
 * ApiFailedCallback.
 */
interface ApiCallback
