package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm

/**
 * The trip's safe-guarantee entry on an order page. It loads the order's guarantee through the
 * page's SafeGuaranteeVm, shows itself once the guarantee is there (a click opens the guarantee
 * dialog) and hides when the load fails; the listener hears either outcome.
 */
class SCSafeGuaranteeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    open class OnSafeEventListener {
        open fun onSafeLoaded() {}
        open fun onSafeFailedToLoad() {}
    }

    private var listener: OnSafeEventListener? = null
    private var observing = false

    init {
        addView(TextView(context).apply {
            setText(R.string.sc_safe_guarantee_entry)
            gravity = Gravity.CENTER_VERTICAL
        })
        visibility = GONE
    }

    fun setOnAdEventListener(listener: OnSafeEventListener?) {
        this.listener = listener
    }

    fun initView(orderGuid: String, driverOrderGuid: String?, orderStatus: Int, userType: Int) {
        val activity = context as? FragmentActivity ?: return
        val vm = ViewModelProvider(activity)[SafeGuaranteeVm::class.java]
        setOnClickListener {
            SecurityCenterStarter.startTripSafeGuaranteeDialog(activity.supportFragmentManager, userType,
                orderGuid, driverOrderGuid, orderStatus, null)
        }
        if (!observing) {
            observing = true
            vm.getGuaranteeLiveData().observe(activity, Observer {
                visibility = if (it != null) VISIBLE else GONE
                listener?.onSafeLoaded()
            })
            vm.state.observe(activity, Observer {
                visibility = GONE
                listener?.onSafeFailedToLoad()
            })
        }
        vm.getSafeGuaranteeInfo(orderGuid)
    }
}
