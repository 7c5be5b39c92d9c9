package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Body of the driver's new-order pop TCP message (code 4242). No caller reads a field of it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverNewOrderPopTcpInfo : Serializable
