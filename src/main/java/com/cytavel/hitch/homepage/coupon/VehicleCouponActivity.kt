/*
 * Hosts a single coupon list fragment for the hitch section and sets up the screen around it:
 * status bar styling, page-view tracking, a help link and a back button. onCreate first styles the
 * bar and registers its lifecycle observer. It then commits the fragment into couponContentLayout
 * and observes that fragment's NewCouponListModel, hiding the buy-coupon entry when the store data
 * is incomplete. Both click handlers run through throttleClick.
 */
package com.cytavel.hitch.homepage.coupon

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponItemFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.config.WalletGlobalConfig
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 顺风车优惠界面
 */
@RouterUri(path = ["/hitch/my/coupon"], interceptors = [LoginInterceptor::class])
class VehicleCouponActivity : BaseActivity() {

    /**
     * Each call adds another observer to the activity lifecycle, so calling this twice would send
     * every page-view and page-view-out event twice. destroy() in onDestroy resolves to the
     * ImmersionBar receiver of run, not to the activity.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true)
            statusBarView(com.bun.miitmdid.R.id.top)
            init()
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    HiUBT.getInstance().track(PageViewEvent("hitch", "hitch_indieAPP_couponPage"))
                }

                override fun onPause(owner: LifecycleOwner) {
                    HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch_indieAPP_couponPage"))
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    destroy()
                }
            })
        }
    }

    override fun getContentView() = R.layout.activity_vehicle_coupon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
        //添充顺风车优惠卷fragment
        val transaction = supportFragmentManager.beginTransaction()
        val fragmentReplace = NewCouponItemFragment.newInstance(
            WalletGlobalConfig.VALID_COUPON_STATUS,
            CouponTabItem("顺风车", 5, 6), true, 0, null
        )
        fragmentReplace.apply {
            // launchWhenResumed holds the block until the fragment is resumed, which comes after
            // the commit below has attached it, so view is available by then. The ViewModel comes
            // from this fragment's own store, and the observer is tied to the fragment's
            // lifecycle.
            fragmentReplace.lifecycleScope.launchWhenResumed {
                ViewModelProviders.of(fragmentReplace)
                    .get(NewCouponListModel::class.java)
                    .newCouponListV2
                    .observe(fragmentReplace) {
                        val couponStore = it.couponStore
                        // A null couponStore turns both safe calls into null and hides the view as
                        // well. A store with button text but a blank url also hides it. This
                        // observer only hides the view and never shows it again.
                        if(couponStore?.buttonText.isNullOrBlank()
                            || couponStore?.url.isNullOrBlank()){
                            view?.findViewById<View>(R.id.buyNewCouponView)?.visibility = View.GONE
                        }
                    }
            }
        }
        // The tag lets the fragment be found again by name. commit only schedules the transaction,
        // so the fragment is not yet attached when this line returns.
        transaction.replace(R.id.couponContentLayout, fragmentReplace, "VehicleCouponFragment").commit()
        findViewById<ImageView>(R.id.titleImg)?.setOnClickListener {
            throttleClick {
                WebStarter.with(this)
                    .setTitle(getString(R.string.title_my_coupon_help))
                    .setUrl("https://help.example/coupon")
                    .start()
            }
        }
        findViewById<ImageView>(R.id.backButton)?.setOnClickListener {
            throttleClick {
                // The click event is tracked before onBackPressed, so it is sent while the
                // activity is still running.
                HiUBT.getInstance().track(ClickButtonEvent("hitch","hitch__indieAPP_JourneyPage",
                    "hitch_BackButton_click"))
                onBackPressed()
            }
        }
    }
}
