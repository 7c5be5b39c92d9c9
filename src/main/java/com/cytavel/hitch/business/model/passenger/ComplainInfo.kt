package com.cytavel.hitch.business.model.passenger

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The complaint shown to the driver after an order (HitchComplainedDialog's argument). No caller
 * reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainInfo : Serializable
