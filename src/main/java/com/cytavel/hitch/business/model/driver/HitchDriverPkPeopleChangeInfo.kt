package com.cytavel.hitch.business.model.driver

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the driver PK people-change TCP message (code 4140). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPkPeopleChangeInfo : Serializable
