package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the bargain-price failure TCP message (code 4154). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchBargainPriceFailTcpData : Serializable
