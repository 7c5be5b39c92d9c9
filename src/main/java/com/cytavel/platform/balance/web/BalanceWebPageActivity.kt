/*
 * Full-screen page built on the base web activity: initView sets the backgrounds and stretches the
 * container to full height. It shows only the back button, which goes through onBackPressed and so
 * follows the WebView history.
 */
package com.cytavel.platform.balance.web

import android.view.View
import android.view.ViewGroup

import com.cytavel.hellobikeatlas.R

class BalanceWebPageActivity : BalanceBaseWebActivity() {
    override fun initView() {
        rootView.setBackgroundResource(R.color.pb_color_f7f9fa)
        // When the container has no layout params yet, its height is left unchanged.
        containerLayer.layoutParams?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        containerLayer.setBackgroundResource(R.color.pb_color_w)
        backIv.visibility = View.VISIBLE
        backIv.setOnClickListener { onBackClick(it) }
        closeIv.visibility = View.GONE
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }
}
