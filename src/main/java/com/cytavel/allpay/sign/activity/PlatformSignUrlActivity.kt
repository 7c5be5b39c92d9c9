/*
 * Handles a routed sign-up link: onCreate reads the "type" and "signStr" query parameters of the
 * launching URI, and dispatchSign sends the type to either a balance deduction sign-up or a
 * channel sign-up run by SignContractManager. In both paths signStr is URL-decoded and parsed as
 * JSON, into a map for balance or a SignContractBean for channels. Each path registers a listener
 * that shows a toast and finishes the activity when the manager reports success or failure. Any
 * invalid input ends the activity at once.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.allpay.utils.OrientationUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/platform_pay/sign"])
class PlatformSignUrlActivity : AppCompatActivity() {

    companion object {
        /**
         * Both listeners use this check, so a result that arrives after the activity has begun
         * closing shows no toast and does not call finish again.
         */
        private fun isActivityFinishingOrDestroyed(activity: PlatformSignUrlActivity): Boolean {
            return activity.isFinishing || activity.isDestroyed
        }
    }

    /**
     * 余额代扣签约
     */
    private fun signBalance(signStr: String) {
        // The decoded signStr is read as a loose JSON object, and only its actionOrigin entry is
        // used.
        val signParamsMap = JsonUtils.fromJson(Uri.decode(signStr), MutableMap::class.java)
        // A missing or non-string actionOrigin becomes an empty string instead of failing; for
        // example, {"actionOrigin":3} yields "".
        val actionOrigin = signParamsMap["actionOrigin"] as? String ?: ""
        val manager = SignContractManager(this)
        manager.setListener(object : OnSignResultListener {
            override fun onSuccess() {
                if (isActivityFinishingOrDestroyed(this@PlatformSignUrlActivity)) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishingOrDestroyed(this@PlatformSignUrlActivity)) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }

        })
        val model = SettleBalanceSignModel()
        model.actionOrigin = actionOrigin
        manager.signBalance(model)
    }

    /**
     * 根据设置的渠道进行签约
     * @param signChannel 签约渠道
     */
    private fun signByChannel(signStr: String, signChannel: String) {
        // If the JSON does not parse into a bean, the activity closes silently, with no toast and
        // no manager created.
        val signContract: SignContractBean =
            JsonUtils.fromJson(Uri.decode(signStr), SignContractBean::class.java)
                ?: run {
                    finish(); return
                }
        signContract.needLoadingView = true
        // The channel comes from the route type, not from the JSON, so any signChannel inside
        // signStr is overwritten.
        signContract.signChannel = signChannel
        val manager = SignContractManager(this)
        manager.setSignContract(signContract)
        manager.setListener(object : OnSignResultListener {
            override fun onSuccess() {
                if (isActivityFinishingOrDestroyed(this@PlatformSignUrlActivity)) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishingOrDestroyed(this@PlatformSignUrlActivity)) {
                    return
                }
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        manager.signPfp()
    }

    /**
     * Each supported type maps to one HBPFPSignChannel value, for example SIGN_CHANNEL_CMB to CMB.
     * BALANCE is the only type that skips the bean and uses signBalance, and an unknown type shows
     * a toast and closes.
     */
    private fun dispatchSign(signType: String, signStr: String) {
        when {
            //支付宝签约
            signType == HBSignType.SIGN_CHANNEL_ALI.type -> {
                signByChannel(signStr, HBPFPSignChannel.ALI.type)
            }

            //招商一网通签约
            signType == HBSignType.SIGN_CHANNEL_CMB.type -> {
                signByChannel(signStr, HBPFPSignChannel.CMB.type)
            }

            //余额签约
            signType == HBSignType.BALANCE.type -> {
                signBalance(signStr)
            }

            signType == HBSignType.SIGN_CHANNEL_CUQP.type -> {
                signByChannel(signStr, HBPFPSignChannel.CUQP.type)
            }

            //抖音签约
            signType == HBSignType.SIGN_CHANNEL_DOUYIN.type -> {
                signByChannel(signStr, HBPFPSignChannel.DOUYIN.type)
            }
            //芝麻分期
            signType == HBSignType.ZHIMA_PL.type -> {
                signByChannel(signStr, HBPFPSignChannel.ZHIMA.type)
            }

            else -> {
                HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_not_support));
                finish();
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
        val uri: Uri? = intent?.data
        // A missing URI finishes without a toast, while an empty type or signStr shows one before
        // finishing.
        if (uri == null) {
            finish()
            return
        }
        val signType = uri.getQueryParameter("type")
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_empty));
            finish()
            return
        }
        val signStr = uri.getQueryParameter("signStr")
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_str_empty));
            finish()
            return
        }
        // TextUtils.isEmpty is true for null, so both values are non-null here and the !!
        // assertions cannot throw.
        dispatchSign(signType!!, signStr!!)
    }
}
