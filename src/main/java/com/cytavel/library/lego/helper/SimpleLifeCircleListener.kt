/*
 * No-op ILifeCircleListener, so subclasses override only the callbacks they need.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.protocol.ILifeCircleListener

open class SimpleLifeCircleListener : ILifeCircleListener {
    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onDestroy() {
    }
}
