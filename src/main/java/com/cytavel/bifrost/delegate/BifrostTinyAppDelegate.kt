/*
 * Exposes a tiny-app Page and App through IBifrostTinyAppDelegate; exit goes through the page's
 * own app.
 */
package com.cytavel.bifrost.delegate

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

class BifrostTinyAppDelegate(val page: Page, val app: App) :
    IBifrostTinyAppDelegate {

    override fun exitTinyAp() {
        page.app.exit()
    }

    override fun getTinyApp(): App {
        return app
    }

    override fun getTinyPage(): Page {
        return page
    }


}
