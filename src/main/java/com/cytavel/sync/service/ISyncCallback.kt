package com.cytavel.sync.service

/** Gets the data that the sync channel pushed for a business: the message and each data item. */
fun interface ISyncCallback {
    fun onReceive(message: String?, finalData: List<String>?)
}
