/*
 * Event subtype adding no fields; carries only inherited event data.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CTIEmptyEvent : CTIEvent() {

}
