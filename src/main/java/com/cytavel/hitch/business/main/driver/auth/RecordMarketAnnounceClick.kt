/*
 * Suspends while HitchDriverRepo records a click for the announce item's msgId.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

suspend fun recordMarketAnnounceClick(item: MainMarketAnnounceItem) {
    HitchDriverRepo.clickRecordMsg(item.msgId)
}
