/*
 * Builds a Handler on the main looper, so posted work runs on the UI thread.
 */
package com.cytavel.maphitch

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler 的懒初始化工厂。
 */
internal object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
