package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the passenger's change-driver TCP message (code 4601). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxChangeDriverTcpData : Serializable
