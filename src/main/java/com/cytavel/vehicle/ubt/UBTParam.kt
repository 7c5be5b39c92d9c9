/*
 * Serializable, mutable holder for a business type and page id.
 */
package com.cytavel.vehicle.ubt

import java.io.Serializable

data class UBTParam(var bizType: String = "", var pageId: String = ""):Serializable
