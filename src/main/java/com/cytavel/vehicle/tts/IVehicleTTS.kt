/*
 * Contract for a speech engine: speak text, stop, report availability.
 */
package com.cytavel.vehicle.tts

/**
 * 三方TTS需要实现此类
 * @see VehicleBaiduTTS
 */
internal interface IVehicleTTS {

    fun tts(text: String)

    fun stop()

    fun support(): Boolean
    
}
