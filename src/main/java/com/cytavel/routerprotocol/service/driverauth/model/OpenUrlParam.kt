/*
 * Serializable url and userAgent holder; Jackson ignores unknown JSON fields, and all-default
 * parameters yield a no-argument constructor.
 */
package com.cytavel.routerprotocol.service.driverauth.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true) //忽略不存在的属性
class OpenUrlParam(var url: String = "" ,var userAgent: String = "") : Serializable
