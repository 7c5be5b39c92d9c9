/*
 * Identifies the platform-cancel homepage message by the fixed name it returns.
 */
package com.cytavel.business.productcenter.home.hitch.dialog

import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class UGHPPlatformCancelMessage : HomepageMessageRequest() {
    override fun getMessageName() = "UGHPPlatformCancelMessage"
}
