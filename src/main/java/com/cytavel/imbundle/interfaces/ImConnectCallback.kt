/*
 * Reports a connection attempt's outcome: success, or failure with an error message.
 */
package com.cytavel.imbundle.interfaces

interface ImConnectCallback {

    fun onConnectSuccess()

    fun onConnectFail(errMsg :String)
}
