/*
 * Reports a click on a market announcement by its message id; because it is a suspend function, it
 * must run inside a coroutine.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 司机端新首页运营公告：点击记录
 *
 * @param item 运营公告数据
 */
internal class MarketAnnounceRecord(private val item: MainMarketAnnounceItem) : suspend () -> Unit {
    override suspend fun invoke() {
        HitchDriverRepo.clickRecordMsg(item.msgId)
    }
}
