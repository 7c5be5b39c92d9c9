package com.cytavel.networking.http.core

interface TraceListener {
    fun trace(level: Int, message: String)

    companion object {
        const val errorLevel = 3
    }
}
