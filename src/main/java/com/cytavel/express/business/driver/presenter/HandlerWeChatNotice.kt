/*
 * A suspending extension that only delegates to the presenter's sendWeChatNotice.
 */
package com.cytavel.express.business.driver.presenter

internal suspend fun ExpressDriverOrderDetailPresenterImpl.handlerWeChatNotice() {
    sendWeChatNotice()
}
