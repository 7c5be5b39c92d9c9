/*
 * Contract for fetching synthesized speech of type T on a worker thread.
 */
package com.cytavel.vehicle.tts

import androidx.annotation.WorkerThread

internal interface IVehicleNetworkTTS<T> {

    @WorkerThread
    fun ttsByNetwork(text: String, retryNum: Int = 0, forceRefreshToken:Boolean=false): T?

}
