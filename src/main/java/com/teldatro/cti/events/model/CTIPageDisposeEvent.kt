/*
 * Page event with no own fields; createPageDisposeEvent fills it in.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageDisposeEvent : CTIPageEvent() {
}
