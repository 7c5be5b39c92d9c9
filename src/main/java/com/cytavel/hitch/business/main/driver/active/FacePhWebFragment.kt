/*
 * Web page fragment that leaves the title bar unset and releases its web view, ignoring any
 * exception, before the base view teardown.
 */
package com.cytavel.hitch.business.main.driver.active

import com.cytavel.bundlelibrary.phWeb.PhWebFragment

/**
 * 描述：人脸认证Fragment
 */
class FacePhWebFragment : PhWebFragment() {

    override fun initTitleBar() {
        // hide
    }

    override fun onDestroyView() {
        try {
            releaseWebView()
        } catch (e: Exception) {
            // ignore
        }
        super.onDestroyView()
    }
}
