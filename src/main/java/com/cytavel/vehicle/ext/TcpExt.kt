package com.cytavel.vehicle.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.vehicle.tcp.TcpFlow

/**
 * Runs [callback] on each TCP push with one of [codes] while the owner lives.
 */
fun LifecycleOwner.tcp(vararg codes: Int, callback: suspend () -> Unit) {
    TcpFlow.tcpCode(lifecycleScope, *codes.map { it.toString() }.toTypedArray()) { callback() }
}
