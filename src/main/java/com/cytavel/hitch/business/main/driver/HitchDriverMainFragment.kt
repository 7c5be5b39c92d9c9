package com.cytavel.hitch.business.main.driver

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.authnew.HitchAuthNewVersionManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverMainPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverMainPresenterImpl
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * 车主首页：按认证状态在容器中切换引导页、认证结果页或认证成功后的首页
 */
class HitchDriverMainFragment : HitchMainCommonChildFragment(), HitchDriverMainPresenter.View {

    private val presenter by lazy {
        HitchDriverMainPresenterImpl(mActivity, this)
    }

    private var auditStatus = -1

    override fun getContentViewId(): Int = R.layout.hitch_main_fragment_driver

    override fun getPageType(): Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        presenter.showAuditInfo(entrance.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    override fun loadData() {
        presenter.init()
    }

    override fun bindListeners() {
    }

    override fun onLogin() {
        loadData()
    }

    override fun onLogout() {
        loadData()
    }

    override fun onDestroyView() {
        presenter.trackPageOutEvent()
        super.onDestroyView()
    }

    override fun showStatusText(text: String?) {
        if (!text.isNullOrEmpty()) {
            HitchWebStarter.startUrl(mActivity, text)
        }
    }

    override fun getAuditState(): Int = auditStatus

    override fun refreshDriverAudit() {
        loadData()
    }

    override fun showDriverAudit(index: Int, audit: DriverAudit?) {
        if (!isAdded) return
        auditStatus = index
        // 1 认证通过，0 审核中，2 审核失败；未登录(-2)、未认证(-1)等其余状态展示引导页
        val fragmentClass: Class<out BaseFragment> = when (index) {
            1 -> HitchDriverMainFragmentManager.getAuthSuccessFragmentClass()
            0, 2 -> HitchAuthNewVersionManager.authResultFragmentClass
            else -> HitchAuthNewVersionManager.guideFragmentClass
        }
        FragmentManagementUtil.switchFragment(
            mActivity,
            childFragmentManager,
            R.id.authContainer,
            fragmentClass,
            fragmentClass.canonicalName ?: fragmentClass.simpleName,
            null,
            true
        ) {
            passAuthResult(it, index, audit)
        }
    }

    private fun passAuthResult(fragment: Fragment?, status: Int, audit: DriverAudit?) {
        fragment ?: return
        // 认证结果通过页面参数传给子页面
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putSerializable("key_eco_driver_auth_result_data", audit)
            putInt("key_eco_driver_auth_status_data", status)
            putInt("key_eco_driver_entrance_data", entrance)
            putInt(KEY_ENTRANCE, entrance)
        }
    }
}
