package com.cytavel.hitch.business.model.driver

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's PK answer handed to the pre-order detail view (showPkResponse). No caller reads a
 * field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPkResponse : Serializable
