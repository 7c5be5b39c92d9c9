/*
 * Opens the URL of the given AutonymProtocolHintView in a web page when that view is clicked,
 * through NoDoubleClickListener's onNoDoubleClick hook.
 */
package com.cytavel.userbundle.business.autonym.view

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.versionupdate.listener.NoDoubleClickListener

class AutonymProtocolHintViewClickListener(
    private val context: Context,
    private val autonymProtocolHintView: AutonymProtocolHintView
) : NoDoubleClickListener() {

    override fun onNoDoubleClick(view: View) {
        // The url is read at click time, not when the listener is built.
        WebStarter.with(context).url(autonymProtocolHintView.url).start()
    }
}
