package com.cytavel.eco.ubt.event

/**
 * An eco tracking event; its screens turn it into the matching HiUBT event and send it with its
 * business info.
 */
open class EcoEvent {
    var businessInfo: HashMap<String, String> = hashMapOf()
}
