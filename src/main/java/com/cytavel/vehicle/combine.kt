/*
 * Turns an object keyed by action name into MergeInterfaceResponse objects. Each object-valued
 * field is rewrapped as {actionKey, response: {data, code}} and then bound. Non-object fields and
 * entries that fail to bind are dropped silently, so the list can be shorter than the input.
 */
package com.cytavel.vehicle

import com.cytavel.vehicle.model.MergeInterfaceResponse
import org.codehaus.jackson.node.ObjectNode

suspend fun combine(objectNode: ObjectNode): List<MergeInterfaceResponse> {
	val generator = JsonUtils.mapper.createArrayNode()
	for (action in objectNode.fields) {
		val data = action.value as? ObjectNode ?: continue
		val generator1 = JsonUtils.mapper.createObjectNode()
		generator1.put("actionKey", action.key)
		val generator2 = JsonUtils.mapper.createObjectNode()
		// A missing data or code key is left out of the response node.
		data.get("data")?.apply { generator2.put("data", this) }
		data.get("code")?.apply { generator2.put("code", this) }
		generator1.put("response", generator2)
		generator.add(generator1)
	}
	val list = ArrayList<MergeInterfaceResponse>()
	for (index in generator) {
		val obj = try {
			JsonUtils.mapper.treeToValue(index, MergeInterfaceResponse::class.java)
		} catch (e: Exception) {
			null
		}
		if (obj == null) continue
		list.add(obj)
	}
	return list
}
