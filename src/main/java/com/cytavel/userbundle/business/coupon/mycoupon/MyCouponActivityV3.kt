/*
 * Shows the coupon screen: a coupon fragment that CouponGreyUtils builds from this activity's
 * coupon params, plus back and more buttons in the top bar. The more button opens a popup whose
 * entries open the expired-coupon screen or a rules web page. Each entry dismisses the popup and
 * then records a tracking event. The popup reference is kept so that onDestroy can dismiss it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.coupon.mycoupon.helper.NewCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.utils.CouponGreyUtils
import com.cytavel.userbundle.business.coupon.mycoupon.utils.CouponParamUtils

class MyCouponActivityV3 : BaseActivity() {

    var newCouponButton: TextView? = null
    private var couponFragment: BaseFragment? = null
    private var topBarBackImageView: ImageView? = null
    var topBarMoreImageView: ImageView? = null
    private var morePopupWindow: PopupWindow? = null

    override fun getContentView() = R.layout.activity_coupon_v3

    override fun init() {
        super.init()
        initView()
    }

    /**
     * The lint suppression covers the fragment transaction reached through showFragment, which
     * commits it there.
     */
    @SuppressLint("CommitTransaction")
    fun initView() {
        newCouponButton = findViewById(R.id.newCouponBtn)
        topBarBackImageView = findViewById(R.id.newCouponTopBarBackIv)
        topBarMoreImageView = findViewById(R.id.topBarMoreIv)
        // The icon image and its click listener are set only when the view exists in the layout.
        topBarMoreImageView?.let { it ->
            Glide.with(this).m("https://resource.cdn.example/icon_coupon_more_black.png").A(DrawableTransitionOptions.i()).m(it)
            it.setOnClickListener {view ->
                onTopBarMoreClick(view)
            }
        }
        // If this returns null, no fragment is shown, but newCouponButton is still colored.
        couponFragment =
            CouponGreyUtils.convertCouponV2ToV3(this, CouponParamUtils.getCouponParams((this)))
        showCouponFragment()
        // 设置点击事件
        topBarBackImageView?.setOnClickListener { onBackClick(it) }
    }

    override fun isTintStatusBar() = true

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup that is still open at destroy; dismissPopup tolerates null and a
        // failing dismiss.
        dismissPopup(morePopupWindow)
    }

    private fun showCouponFragment() {
        couponFragment?.let { showFragment(it) }
        setTextColorSafely(newCouponButton, R.color.text_color_242729)
    }

    /**
     * 顶部更多按钮占击事件
     */
    private fun onTopBarMoreClick(view: View) {
        NewCouponHelper.trackMoreClick()
        showMorePopup()
    }

    /**
     * 展示弹窗
     */
    @SuppressLint("InflateParams")
    private fun showMorePopup() {
        // Each call inflates a new view and a new PopupWindow and replaces morePopupWindow. The
        // last constructor argument makes the popup focusable.
        val contentView = android.view.LayoutInflater.from(this)
            .inflate(R.layout.user_new_coupon_popwindow, null)

        morePopupWindow = PopupWindow(
            contentView,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        val popupLayout = contentView.findViewById<LinearLayout>(R.id.popup_layout)
        popupLayout?.let {
            // A failed background load is ignored so the popup still opens.
            try {
                ImageLoaderManager
                    .loadBackground("https://resource.cdn.example/user_bg_new_coupon_more.png", it)
            } catch (e: Exception) {
            }
        }
        // Showing a window on a finishing or destroyed activity can fail, so the popup and its
        // entry listeners are set up only while the activity is alive. The offsets move the popup
        // 10dp left and 15dp up from its drop-down position under the more icon.
        if (!isFinishing && !isDestroyed) {
            morePopupWindow?.showAsDropDown(
                topBarMoreImageView,
                -DeviceUtil.dpToPx(this, 10f),
                -DeviceUtil.dpToPx(this, 15f),
                0
            )
            //过期卡包
            val expiredCouponsTv = contentView.findViewById<TextView>(R.id.expiredCouponsTv)
            expiredCouponsTv?.setOnClickListener {
                onExpiredCouponsClick(it)
            }
            //使用规则
            val rulesTv = contentView.findViewById<TextView>(R.id.rulesTv)
            rulesTv?.setOnClickListener {
                onRulesClick(it)
            }
        }

    }

    /** 过期优惠券按钮点击事件 */
    private fun onExpiredCouponsClick(view: View) {
        // The new screen starts before the popup is dismissed; tracking runs last.
        startActivity(Intent(this, ExpiredCouponCardActivity::class.java))
        dismissPopup(morePopupWindow)
        NewCouponHelper.trackExpiredCouponsClick()
    }

    /** 优惠券使用规则按钮 */
    private fun onRulesClick(view: View) {
        val url =
            "https://m.bikeshare.example/mf/spa/u_tippyk/latest/MA2310164657385535877679699.html?activityCode=MA2310164657385535877679699"
        // Opens the fixed rules page through WebStarter, then dismisses the popup and tracks the
        // click, as the expired entry does.
        WebStarter.with(this)
            .setUrl(url)
            .start()
        dismissPopup(morePopupWindow)
        NewCouponHelper.trackRulesClick()
    }

    /** 顶部返回按钮点击事件 */
    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun showFragment(fragment: Fragment) {
        // replace drops any fragment already in the container. commitAllowingStateLoss lets the
        // commit run even after state is saved, but the change is lost if the activity is restored
        // from that state.
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_coupon_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * A null popup does nothing; any exception from dismiss is printed, not thrown.
     */
    private fun dismissPopup(popupWindow: PopupWindow?) {
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTextColorSafely(btn: TextView?, color: Int) {
        btn?.let {
            it.setTextColor(ContextCompat.getColor(this, color))
        }
    }

    companion object

}
