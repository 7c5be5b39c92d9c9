/*
 * Wrapper holding a mutable list of MessageData, empty by default.
 */
package com.cytavel.vehicle.http.model

import java.util.ArrayList

data class TcpMessageData(

        var list: ArrayList<MessageData> = ArrayList()
)
