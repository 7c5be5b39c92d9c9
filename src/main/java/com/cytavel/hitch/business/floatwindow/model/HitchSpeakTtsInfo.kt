/*
 * Serializable mutable holder pairing a timestamp with a list of order ids.
 */
package com.cytavel.hitch.business.floatwindow.model

import java.io.Serializable

data class HitchSpeakTtsInfo(var time: Long = 0, var orderIds: ArrayList<String> = arrayListOf()) : Serializable
