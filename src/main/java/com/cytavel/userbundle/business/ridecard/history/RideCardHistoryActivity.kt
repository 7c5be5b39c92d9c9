package com.cytavel.userbundle.business.ridecard.history

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R

/**
 * 骑行卡明细, opened from the wallet detail page's ride card entry with the record type to show (0 from there). No
 * file names its records or their request, so it shows the page alone.
 */
class RideCardHistoryActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_autonym_result

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        setTitle(getString(R.string.user_person_detail_ride_card))
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, RideCardHistoryActivity::class.java).putExtra("type", type))
        }
    }
}
