/*
 * A fragment that shows a web page as a tab. onCreate reads the entrance code from its arguments,
 * and initView pads the root view's top to fit that entrance. If the user is logged in, initView
 * then asks the presenter to load the page info. The presenter answers through showTabUrl, which
 * hides the loading layout and loads a WebFragment for that URL into the container. setEntrance
 * must run before onCreate, since the code is read there.
 */
package com.cytavel.hitch.business.main.xtab

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.util.FragmentLoadListener
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.xtab.presenter.HitchXTabPresenter
import com.cytavel.hitch.business.main.xtab.presenter.HitchXTabPresenterImpl
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.publicbundle.utils.ScreenUtils

class HitchXTabFragment : HitchBaseFragment(), HitchXTabPresenter.View {

    override fun onPageReady() {

    }

    /**
     * Built lazily on first access, which is setPresenter in onCreate.
     */
    private val entity: HitchXTabPresenterImpl by lazy { HitchXTabPresenterImpl(mActivity, this) }
    /**
     * Replaces the whole arguments bundle, dropping any earlier arguments.
     */
    fun setEntrance(entrance:Int){
        val bundle = Bundle()
        bundle.putInt("key_entrance",entrance)
        arguments = bundle
    }

    // 根据入口类型设置顶部留白
    private fun applyTopPadding(fragment: View){
        // Entrances 3 and 4 get status bar height plus a margin dimen, 2 gets the tab bar height,
        // and any other code gets no padding.
        val margin = when(entrance){
            3, 4->{
                val top = ScreenUtils.getStatusBarHeight(mActivity)
                top+resources.getDimension(R.dimen.hitch_new_home_margin_top).toInt()
            }
            2->{
                resources.getDimension(R.dimen.hitch_main_tab_bar_height).toInt()
            }
            else->{
                0
            }
        }
        fragment.setPadding(0,margin,0,0)
    }
    /**
     * Overwritten in onCreate. Missing arguments give -1; arguments without the key give 0. Both
     * lead to zero padding.
     */
    private var entrance = 2
    override fun showTabUrl(url: String?) {
        // A null URL changes nothing, so the loading layout stays visible.
        if(url == null) return
        view?.findViewById<View>(R.id.loadingLayout)?.makeGone()

        FragmentManagementUtil.loadFragment(mActivity, childFragmentManager, R.id.xtabContainer, WebFragment::class.java, "xtabFragment", null, true, object : FragmentLoadListener{
            // Gives the web fragment its URL and hidden top bar style through its arguments.
            override fun preLoad(f: Fragment?) {
                val bundle = Bundle()
                bundle.run {
                    putInt("style", WebFragment.STYLE_TOPBAR_GONE)
                    putString("url",url)
                }
                f?.arguments = bundle
            }
        })
    }

    override fun getContentViewId() = R.layout.hitch_fragment_xtab

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        applyTopPadding(rootView)
        // When the user is not logged in, nothing is requested and the loading layout stays.
        if (isLogin()){
            entity.loadXTabPageInfo()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(entity)

        entrance = arguments?.getInt("key_entrance") ?: -1
    }


}
