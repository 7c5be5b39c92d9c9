/*
 * Hook for external navigation scheme URIs, given the Android context and the received URI.
 */
package com.cytavel.map.navigator.scheme

import android.content.Context
import android.net.Uri

/**
 * 导航Scheme 外部服务接口
 *
 */
interface NaviSchemeService {
    /**
     * Returns false unless overridden, so implementers report true only for URIs they handle.
     */
    fun onSchemeReceived(context: Context, data: Uri): Boolean = false
}
