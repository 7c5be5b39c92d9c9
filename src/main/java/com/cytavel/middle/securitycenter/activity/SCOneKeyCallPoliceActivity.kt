package com.cytavel.middle.securitycenter.activity

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch

/**
 * 一键报警：记录本次报警后拨号报警电话
 */
class SCOneKeyCallPoliceActivity : BaseBackActivity() {

    private var userType = -1
    private var productType = -1
    private var orderGuid: String? = null

    override fun getContentView(): Int = R.layout.activity_sc_one_key_call_police

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userType = intent.getIntExtra("userType", -1)
        productType = intent.getIntExtra("productType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        findViewById<TextView>(R.id.tvCallPolice).setOnClickListener { callPolice() }
    }

    private fun callPolice() {
        lifecycleScope.launch {
            // The call is recorded only when it belongs to an order.
            orderGuid?.takeIf { it.isNotEmpty() }?.let { SCRepo.saveCallPolice(it, userType, productType) }
            VehicleSystemActivityDelegate.callPhoneByDial(this@SCOneKeyCallPoliceActivity, POLICE_NUMBER)
        }
    }

    companion object {
        private const val POLICE_NUMBER = "110"
    }
}
