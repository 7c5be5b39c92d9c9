package com.cytavel.hitch.receiver.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the auto-receive guide TCP message (code 4199). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchAutoReceiveGuideTcpData : Serializable
