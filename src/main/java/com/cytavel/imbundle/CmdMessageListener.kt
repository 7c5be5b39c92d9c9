/*
 * Receiver for command messages; ImManager holds one such listener.
 */
package com.cytavel.imbundle

import io.rong.imlib.model.Message

interface CmdMessageListener {

    fun onCmdMessageReceived(message: Message?)
}
