package com.cytavel.hitch.business.model.driver

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the alternate-order status TCP message (code 4179). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverAlternateEntranceResponse : Serializable
