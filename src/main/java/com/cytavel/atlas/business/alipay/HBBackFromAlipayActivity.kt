/*
 * Hands the data URI of each intent it receives to AliMiniProgramResultHandler and finishes right
 * away, both on first creation and when an existing instance gets a new intent.
 */
package com.cytavel.atlas.business.alipay

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.init.AliMiniProgramResultHandler
import com.cytavel.bundlelibrary.util.OritentationUtils

class HBBackFromAlipayActivity : AppCompatActivity() {

    fun handleIntentData() {
        // An intent without data is skipped, but the activity still finishes afterwards.
        intent.data?.apply {
            AliMiniProgramResultHandler.handleResult(
                this@HBBackFromAlipayActivity,
                this@apply
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OritentationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
        handleIntentData()
        finish()
    }

    /**
     * Handles a re-delivery the same way as onCreate and closes again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentData()
        finish()
    }
}
