/*
 * Popup background settings read from JSON; backgroundType stays -1 when the field is missing.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PopupBgInfo( var backgroundPure:String? = null,
    var backgroundPureHex:String? = null,
    var backgroundType:Int = -1
) : Serializable
