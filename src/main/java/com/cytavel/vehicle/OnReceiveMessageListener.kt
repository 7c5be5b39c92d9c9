/*
 * Listener with separate callbacks for empty and non-empty message receipt.
 */
package com.cytavel.vehicle

public interface OnReceiveMessageListener {
    public fun onReceiveEmptyMessage()

    public fun onReceiveMessage()
}
