/*
 * Contract for sending an action name with a parameter map, in either HashMap or read-only Map
 * form.
 */
package com.cytavel.library.lego.protocol

interface IEvent {

    fun sendEvent(action: String, params: HashMap<String, Any?>)

    fun sendEvent(action: String, params: Map<String, Any?>)

}
