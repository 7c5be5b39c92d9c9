/*
 * Models one order-list entry that can be read from JSON and passed around as Serializable, and
 * tells a multi-type list which row layout to use. getItemType maps platOrderType to a style
 * constant and otherwise falls back to the private _itemType. The companion's factories build
 * placeholder entries with emptyItemStyle.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JSON fields with no matching constructor property are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(
	var orderId: String = "",
	var createTime: String = "",
	var money: String? = "",
	var otherMoney: String = "",
	var businessType: Int = -1,
	var businessText: String = "",
	var payExplanation: String = "",
	var status: Int = -1,
	var orderDetail: List<OrderContentItem>? = emptyList(),
	var statusText: String = "",
	var statusColor: String = "#999999",
	var remark: String? = "",
	var url: String? = null,
	var startTime: Long = -1,
	var endTime: Long = -1,
	var tags: List<OrderTagsItem>? = emptyList(),
	var businessParams: Model? = Model(),

	var platOrderType: String? = null,      // 平台订单类型
	var sceneAwarenessId: String? = null,   // 场景识别id
	var sceneName: String? = null,          // 场景名称
	var sceneType: String? = null,          // 场景类型
	var showContext: String? = null,        // 显示内容
	var skipUrl: String? = null,            // 跳转地址

	private var _itemType: Int = defaultItemStyle  // platOrderType 为空或未匹配时使用
): MultiItemEntity, Serializable {

	companion object {
		const val defaultItemStyle = 0   //默认样式
		const val emptyItemStyle = -99999 //假数据样式
		const val sceneItemStyle = 1     //场景识别样式

		fun createEmptyItem(): Order {
			return Order(_itemType = emptyItemStyle)
		}

		/**
		 * The do-while increments i before the check, so i runs 1 through 10 and the list always
		 * holds exactly ten placeholders.
		 */
		fun createEmptyList(): MutableList<Order> {
			val list = mutableListOf<Order>()
			var i = 0
			do {
				i++
				list.add(createEmptyItem())
			} while (i < 10)
			return list
		}
	}


	/**
	 * Examples: "common" gives 0 and "scene_awareness" gives 1; null, empty or any other value
	 * returns _itemType, which is 0 unless the entry came from createEmptyItem.
	 */
	override fun getItemType(): Int {
		return if (isNotNullOrEmpty(platOrderType)) {
			when(platOrderType) {
				"common" -> defaultItemStyle
				"scene_awareness" -> sceneItemStyle
				else -> _itemType
			}
		} else _itemType
	}


}
