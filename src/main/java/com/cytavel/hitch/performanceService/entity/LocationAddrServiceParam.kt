/*
 * Holds the context and the needRetry flag that LocationAddrOperation reads; needRetry defaults to
 * false.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

class LocationAddrServiceParam(context: Context) : BaseAtomicContext() {

	override var context: Context = context

	//位置获取失败，是否再重试一次
	var needRetry = false
}
