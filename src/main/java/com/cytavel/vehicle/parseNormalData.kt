/*
 * Turns the JSON array in a HiResponse into MergeInterfaceResponse objects.
 */
package com.cytavel.vehicle

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.model.MergeInterfaceResponse
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.node.ArrayNode

private fun parseNormalData(response: HiResponse<JsonNode>): List<MergeInterfaceResponse>? {
	// Elements that fail to bind are skipped. If data is not an ArrayNode, the cast throws: the
	// response is marked with code 9999 and the exception message, and null is returned. Null data
	// also returns null but leaves the response unchanged.
	val list: List<MergeInterfaceResponse>? = try {
		response.data?.run {
			val array = this as ArrayNode
			ArrayList<MergeInterfaceResponse?>(10).apply {
				array.forEach {
					val mergeResponse = try {
						JsonUtils.mapper.treeToValue(it, MergeInterfaceResponse::class.java)
					} catch (e: Throwable) {
						null
					}
					add(mergeResponse)
				}
			}.filterNotNull()
		}
	} catch (e: Throwable) {
		response.code = 9999
		response.msg = e.message
		null
	}
	return list
}
