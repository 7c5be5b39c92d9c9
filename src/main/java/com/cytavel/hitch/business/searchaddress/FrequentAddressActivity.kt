/*
 * Screen showing the home and company addresses and letting each be changed, acting as the view
 * side of a presenter pair. It creates FrequentAddressPresenterImpl with this activity for both
 * constructor arguments, registers it, asks it to load data, and then forwards row taps and
 * activity results to it. The presenter fills the two text views back through showEmptyAddress,
 * showHomeAddress and showCompanyAddress. The lifecycle overrides only wrap the base calls with
 * LaunchManager and PageManger trace markers.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.searchaddress.presenter.FrequentAddressPresenter
import com.cytavel.hitch.business.searchaddress.presenter.FrequentAddressPresenterImpl
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.umeng.pagesdk.PageManger
import org.jetbrains.anko.startActivity

/**
 * 常用地址编辑页
 */
class FrequentAddressActivity: BaseBackActivity(), FrequentAddressPresenter.View {

    companion object {

        /**
         * Launches the screen with no extras through Anko's startActivity helper.
         */
        fun start(context: Context) {
            context.startActivity<FrequentAddressActivity>()
        }
    }

    override fun isTintStatusBar() = true

    /**
     * Built on first access, which happens in init.
     */
    private val presenter: FrequentAddressPresenterImpl by lazy {
        FrequentAddressPresenterImpl(this, this)
    }

    override fun getContentView() = R.layout.hitch_activity_frequent_address

    /**
     * The presenter is registered before loadData, and click binding comes last. The rlHome and
     * rlCompany views must already exist in the inflated layout by now, or the listener calls on
     * them fail.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        presenter.loadData()

        bindClickListeners()
    }

    /**
     * Ignores the tapped view and hands the home action to the presenter; the company handler
     * below works the same way.
     */
    private fun onHomeClick(view: View) {
        presenter.setHomeAddress()
    }

    private fun onCompanyClick(view: View) {
        presenter.setCompanyAddress()
    }

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.rlHome).setOnClickListener{ onHomeClick(it) }
        findViewById<RelativeLayout>(R.id.rlCompany).setOnClickListener { onCompanyClick(it) }
    }

    /**
     * Puts both rows back to their prompt strings, replacing any names shown earlier by
     * showHomeAddress or showCompanyAddress.
     */
    override fun showEmptyAddress() {
        findViewById<TextView>(R.id.tvHomeAddress).setText(R.string.hitch_set_home_address)
        findViewById<TextView>(R.id.tvCompanyAddress).setText(R.string.hitch_set_company_address)
    }

    /**
     * Updates only the home label, so the company label keeps whatever it last showed.
     */
    override fun showHomeAddress(homeInfo: SearchHisInfo) {
        findViewById<TextView>(R.id.tvHomeAddress).text = homeInfo.name
    }

    override fun showCompanyAddress(companyInfo: SearchHisInfo) {
        findViewById<TextView>(R.id.tvCompanyAddress).text = companyInfo.name
    }

    fun onDataCleared() {

    }

    /**
     * Super runs first, and then the presenter receives every result unfiltered, so it must check
     * requestCode and resultCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * LaunchManager marks the page before anything else, and the PageManger begin and end calls
     * bracket the base onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * onRestart and onStop only add a LaunchManager marker before super, with no PageManger
     * bracket.
     */
    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Here the LaunchManager marker comes after super and passes false, unlike the other lifecycle
     * markers.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
