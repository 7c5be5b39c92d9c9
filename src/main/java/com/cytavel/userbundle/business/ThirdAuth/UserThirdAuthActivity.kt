package com.cytavel.userbundle.business.ThirdAuth

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.ThirdAuth.adapter.UserThirdAuthPermissionAdapter
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthAgreeRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * 第三方授权页（/user/thirdAuth）：列出第三方要的权限，用户同意后提交授权并打开第三方的回跳地址。
 * The extras are the ones UserThirdAuthManager puts: authScope, protocolLink, platform, thirdIcon,
 * thirdName.
 */
class UserThirdAuthActivity : BaseBackActivity() {

    private val coroutineSupport by lazy { CoroutineSupport() }
    private var platform = 0

    override fun getContentView(): Int = R.layout.user_activity_third_auth

    @Suppress("UNCHECKED_CAST")
    override fun init() {
        super.init()
        platform = intent.getIntExtra("platform", 0)
        val protocolLink = intent.getStringExtra("protocolLink") ?: ""
        val authScope = intent.getSerializableExtra("authScope") as? ArrayList<String> ?: ArrayList()
        Glide.with(this).load(intent.getStringExtra("thirdIcon")).into(findViewById<ImageView>(R.id.thirdIconIv))
        findViewById<TextView>(R.id.thirdNameTv).text = intent.getStringExtra("thirdName")
        findViewById<RecyclerView>(R.id.permissionRv).apply {
            layoutManager = LinearLayoutManager(this@UserThirdAuthActivity)
            adapter = UserThirdAuthPermissionAdapter(authScope)
        }
        findViewById<View>(R.id.protocolTv).apply {
            visibility = if (protocolLink.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { WebStarter.with(this@UserThirdAuthActivity).url(protocolLink).start() }
        }
        findViewById<View>(R.id.agreeBtn).setOnClickListener { agree() }
        findViewById<View>(R.id.refuseBtn).setOnClickListener { finish() }
    }

    private fun agree() {
        showLoading()
        coroutineSupport.launch {
            val response = UserNetClient.createPlatformService(UserThirdAuthService::class.java)
                    .agreeUserThirdAuth(UserThirdAuthAgreeRequest(platform)).await()
            hideLoading()
            if (response.isSuccess) {
                WebStarter.with(this@UserThirdAuthActivity).url(response.data?.redirectUrl ?: "").start()
                finish()
            } else {
                toast(response.getMsg())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.destroy()
    }
}
