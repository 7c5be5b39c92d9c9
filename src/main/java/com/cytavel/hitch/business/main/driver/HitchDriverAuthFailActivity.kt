/*
 * Shows why a driver's application failed and leads the user to apply again. On init the activity
 * binds its view, passes itself to the presenter and asks it for the auth status. The presenter
 * replies through showAuditFailed, which picks one of two layouts based on
 * HitchAuthNewVersionManager.newVersion. The new layout lists credit items and opens an H5 page
 * chosen by fastPass. The older layout lists failure reasons; its reapply button fetches a permit
 * result in a coroutine and branches on the permit code, while one shared loading dialog covers
 * that request.
 */
package com.cytavel.hitch.business.main.driver

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.main.driver.authnew.HitchAuthNewVersionManager
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.cytavel.hitch.business.main.driver.model.entity.ModelName
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverAuthFailPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverAuthFailPresenterImpl
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.databinding.HitchActivityDriverAuthFailBinding
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HitchDriverAuthFailActivity : BaseActivity(), HitchDriverAuthFailPresenter.View {

    private lateinit var binding: HitchActivityDriverAuthFailBinding

    /**
     * Created on first use, in init, with this activity as both its context and its view.
     */
    private val presenter by lazy {
        HitchDriverAuthFailPresenterImpl(this, this)
    }

    /**
     * Kept so dismissLoadingDialog can close the dialog that showLoadingDialog opened; it is reset
     * to null after a dismissal, so the next show builds a new dialog.
     */
    private var loadingDialog: EcoAuthLoadingDialog? = null

    override fun getContentView(): Int {
        return R.layout.hitch_activity_driver_auth_fail
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<HitchDriverAuthFailActivity>()
        }
    }

    private var creditAdapter: BaseQuickAdapter<ModelName, BaseViewHolder>? = null

    /**
     * Reads binding, so it must run after binding is assigned in init.
     */
    private fun initCreditAdapter() {
        creditAdapter =
            object : BaseQuickAdapter<ModelName, BaseViewHolder>(R.layout.hitch_item_audit_credit_fail_info) {
                override fun convert(helper: BaseViewHolder?, item: ModelName) {
                    helper?.run {
                        // code 11 marks a passed credit item
                        val success: Boolean = item.code == 11
                        setText(R.id.tv_credit_name, item.modelName)
                        // Any code other than 11, including unknown ones, gets the red colour and
                        // the failed label.
                        setTextColor(
                            R.id.tv_credit_name,
                            this@HitchDriverAuthFailActivity.getContextColor(if (success) R.color.hitch_color_333333 else R.color.hitch_color_F72626)
                        )
                        setText(
                            R.id.tv_credit_status,
                            this@HitchDriverAuthFailActivity.getString(if (success) R.string.hitch_auth_status_pass else R.string.hitch_auth_status_failed)
                        )
                        setTextColor(
                            R.id.tv_credit_status,
                            this@HitchDriverAuthFailActivity.getContextColor(if (success) R.color.hitch_color_999999 else R.color.hitch_color_F72626)
                        )
                    }
                }
            }
        binding.layoutCreditFail.rvCreditFailInfo?.adapter = creditAdapter
    }

    /**
     * Appends the user parameters first and then the given pairs in list order, before starting
     * the web page.
     */
    private fun openH5Page(page: String, params: List<Pair<String, String>>) {
        val url = HitchH5Helper.getH5Url(page).appendUserParams().appendQueryParams(params)
        HitchWebStarter.startUrl(this, url)
    }

    override fun init() {
        super.init()

        // Binds to the first child of the content view, which is the layout from getContentView;
        // every later use of binding depends on this step.
        binding = HitchActivityDriverAuthFailBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(
                0
            )
        )

        setPresenter(presenter)
        // The result comes back through showAuditFailed, not as a return value.
        presenter.requestDriverAuthStatus()
        binding.ivBack.setOnClickListener { finish() }
        initCreditAdapter()
    }

    override fun showAuditFailed(
        failedReasons: List<AuditFailedReason>,
        modelNameList: List<ModelName>,
        fastPass: String
    ) {
        // The flag is read on each call, so each result shows only one of the two layouts and
        // hides the other.
        val isNewVersion = HitchAuthNewVersionManager.newVersion
        if (isNewVersion) {
            binding.layoutCreditFail.root?.visible()
            binding.layoutAuditFailed?.gone()
            bindModelNameList(modelNameList, fastPass)
        } else {
            binding.layoutCreditFail.root?.gone()
            binding.layoutAuditFailed?.visible()
            binding.auditFailedReasonLv?.setContent(failedReasons)
            // Login is checked when the button is tapped, so a user who logs in later can tap
            // again to fetch the permit result.
            binding.btnReapply?.setOnClickListener {
                throttleClick {
                    if (isLogin()) {
                        getPermitResult()
                    } else {
                        LoginActivity.startLogin(this@HitchDriverAuthFailActivity)
                    }
                }
            }
        }
    }

    private fun bindModelNameList(modelNameList: List<ModelName>?, fastPass: String?) {
        // The list is hidden when it is null or empty, but the adapter still gets the same list.
        binding.layoutCreditFail.rvCreditFailInfo?.visibleIf(modelNameList.isNullOrEmpty().not())
        creditAdapter?.setNewData(modelNameList)
        binding.layoutCreditFail.btnCreditApply?.setOnClickListener {
            // Only "0" and "-1" open a page, and both send the same query parameters to different
            // paths; any other value, including null, leaves the tap with no effect.
            when (fastPass) {
                "0" ->
                    openH5Page(
                        "aggregate-page/fail-reason", arrayListOf(
                            "cityCode" to LocationManager.getInstance().curCityCode,
                            "cityName" to LocationManager.getInstance().curCity,
                            "bizScene" to "201",
                            "applyMethod" to "10",
                            "noIntroduce" to "1"
                        )
                    )

                "-1" ->
                    openH5Page(
                        "driver-apply-simplified", arrayListOf(
                            "cityCode" to LocationManager.getInstance().curCityCode,
                            "cityName" to LocationManager.getInstance().curCity,
                            "bizScene" to "201",
                            "applyMethod" to "10",
                            "noIntroduce" to "1"
                        )
                    )
            }
        }
    }

    /**
     * If a dialog is already showing, it is shown again and no new one is built. Otherwise a new
     * cancelable dialog replaces the field. In both cases nothing is shown once the activity is
     * finishing or destroyed.
     */
    private fun showLoadingDialog() {
        loadingDialog?.run {
            if (this.isShowing) {
                if (isDestroyed || isFinishing) return
                loadingDialog?.show()
                return
            }
        }
        val builder = EcoAuthLoadingDialog.Builder(this)
        builder.withTipWord("")
        loadingDialog = builder.createDialog()
        loadingDialog?.setCanceledOnTouchOutside(true)
        loadingDialog?.setCancelable(true)
        if (!isDestroyed && !isFinishing) {
            loadingDialog?.show()
        }
    }

    /**
     * The dialog is dismissed and released only while it is showing; a dialog that is not showing
     * keeps its reference.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.run {
            if (this.isShowing) {
                dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * The dialog brackets the suspend request, so it is closed before any branch runs. Permit 1 or
     * 4 opens registration, 2 shows the reason, 3 opens the driver info page, 5 closes this
     * screen, and 6 shows the reason and then opens registration. Any other permit does nothing,
     * and a failure that is not an API failure shows no message.
     */
    private fun getPermitResult() {
        coroutine?.launch {
            showLoadingDialog()
            val response = HitchDriverRepo.getPermitResult("201")
            dismissLoadingDialog()
            if (response.isSuccess) {
                val permit = response.data.permit
                val reason = response.data.reason
                when (permit) {
                    1, 4 -> goHitchAuth(permit)
                    2 -> toast(reason)
                    3 -> goAddEcoDriverInfo(permit)
                    5 -> finish()
                    6 -> {
                        toast(reason)
                        goHitchAuth(permit)
                    }
                }
            } else if (response.isApiFailed) {
                response.msg?.let {
                    toast(it)
                }
            }
        }
    }

    /**
     * The permit goes over as text, so permit 3 is sent as "3" with bizScene "HITCH_ECONOMIC".
     */
    private fun goAddEcoDriverInfo(mPermit: Int) {
        coroutine?.launch {
            HitchAddDriverInfoPageStarter.create(this@HitchDriverAuthFailActivity).apply {
                permit = mPermit.toString()
                bizScene = "HITCH_ECONOMIC"
                start()
            }
        }
    }

    /**
     * For example, permit 6 opens registration with permit "6", bizScene "201", applyMethod "3"
     * and an empty authSource.
     */
    private fun goHitchAuth(mPermit: Int) {
        coroutine?.launch {
            HitchDriverRegisterPageStarter.create(this@HitchDriverAuthFailActivity).apply {
                authSource = ""
                bizScene = "201"
                permit = mPermit.toString()
                applyMethod = "3"
                start()
            }
        }
    }

}
