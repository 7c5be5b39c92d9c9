package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The pay credential of a ComponentData: params is the order string handed to the pay platform. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CredentialData : Serializable {
    var params: String = ""
}
