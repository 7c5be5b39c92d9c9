/*
 * Hosts the navigation screen: onCreate inflates the container layout, and initNavi reads
 * HLNaviParams from the launching intent, puts a fragment from HLCarNaviFragmentFactory into the
 * container and forwards the params to it. The activity keeps the current params and fragment, and
 * passes map mode, business info, route clearing and activity results through to the fragment.
 * Each pass is skipped while no fragment is set. Subclasses can override the open update methods
 * and onNaviReady, which does nothing here. Lifecycle callbacks are wrapped in page-tracing calls.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMap
import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.model.HLNaviParams
import com.umeng.pagesdk.PageManger

open class HLCarNaviBaseActivity: AppCompatActivity() {

    private var naviParams: HLNaviParams? = null
    private var naviFragment: HLCarNaviBaseFragment? = null

    fun setNaviFragment(naviFragment: HLCarNaviBaseFragment?){
        this.naviFragment = naviFragment
    }

    fun setNaviParams(naviParams: HLNaviParams?){
        this.naviParams = naviParams

    }

    open fun updateInteger(integerData: Int?) {
        naviFragment?.setMapMode(integerData)
    }

    open fun updateBusinessInfo(info: String) {
        naviFragment?.setBusinessInfo(info)
    }

    /**
     * Stores the params here as well as in the fragment, so getNaviParams returns the latest
     * value.
     */
    open fun updateNaviParams(params: HLNaviParams) {
        this.naviParams = params
        naviFragment?.setNaviParams(params)
    }

    open fun onNaviReady() {

    }

    fun getNaviFragment(): HLCarNaviBaseFragment? {
        return naviFragment
    }

    fun getNaviParams(): HLNaviParams? {
        return naviParams

    }

    open fun refreshNavi() {
        naviFragment?.clearRoute()
    }

    open fun getMap(): AMap? {
        return naviFragment?.getAMap()

    }

    private fun initNavi() {
        // This is null when the intent has no params under that key; the fragment is still created
        // but gets no params.
        this.naviParams = intent.getParcelableExtra(HLCarNaviBaseFragment.NAVI_PARAMS_KEY)
        val naviFragment = HLCarNaviFragmentFactory.createFragment()
        // The commit is scheduled rather than run at once, so the field below is set and
        // setNaviParams reaches the fragment before the fragment is attached; allowing state loss
        // lets the replace go ahead even after state was saved.
        supportFragmentManager.beginTransaction().replace(
            R.id.hl_car_navi_fragment_container,
            naviFragment
        ).commitAllowingStateLoss()
        this.naviFragment = naviFragment
        naviParams?.let {
            updateNaviParams(it)
            return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        naviFragment?.apply {
            this.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The begin markers come before super.onCreate and the end marker after initNavi, so the
     * traced span covers layout inflation and fragment setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hl_car_navi_activity)
        initNavi()
        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume",true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
