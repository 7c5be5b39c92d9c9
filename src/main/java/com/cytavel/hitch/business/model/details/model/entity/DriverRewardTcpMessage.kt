package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the driver reward TCP message (code 4713). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRewardTcpMessage : Serializable
