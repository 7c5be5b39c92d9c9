/*
 * Wraps a list so a wheel widget can read items by index, count them and find an item's index,
 * each call passed straight to the list.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.adapter

import com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter.WheelAdapter

/**
 * 适配器: 将数据转换为数据接口
 *
 */
class WheelArrayAdapter<T> : WheelAdapter<T>{


	var items : List<T>

	constructor(items: List<T>){
		this.items = items
	}

	//根据position获得数据
	override fun getItem(index: Int): T {
		return this.items.get(index)
	}

	//获得数据数量
	override fun getItemsCount(): Int {
		return this.items.size
	}

	//根据对象获得position
	override fun indexOf(o: T): Int {
		return this.items.indexOf(o)
	}
}
