/*
 * Holds a protocol's name, GUID and description as mutable strings that start empty until
 * assigned.
 */
package com.cytavel.map.navigator.protocol.model.entity

class ProtocolResult {
    var protocolName: String = ""
    var protocolGuid: String = ""
    var protocolDesc: String = ""
}
