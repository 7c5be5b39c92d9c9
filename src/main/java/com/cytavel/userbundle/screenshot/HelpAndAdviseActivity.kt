/*
 * Offers two choices: contacting customer service or opening a feedback web page. The business
 * type and image path passed to start travel as intent extras and are read back in init, and the
 * business type is handed to customer service. A local broadcast receiver registered in init
 * closes the page once a suggestion is submitted, and onDestroy unregisters it. Each click logs a
 * tracking event after its action, and every onStart logs a page view.
 */
package com.cytavel.userbundle.screenshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.environment.UserComponent

/**
 * 功能：求助和建议
 */
class HelpAndAdviseActivity: BaseBackActivity() {

    private var imagePath:String? = null

    /**
     * Replaced in init by the intent extra, which falls back to 0 when absent.
     */
    private var businessType = -1

    /**
     * Assigned in init and unregistered in onDestroy, so onDestroy relies on init having run.
     */
    private lateinit var broadcastReceiver:BroadcastReceiver

    override fun isTintStatusBar() = true

    override fun getTopBarResid() = R.id.topBar

    override fun getContentView() = R.layout.user_activity_help_or_advise

    override fun init() {
        super.init()
        // These keys must match the ones written in start.
        businessType = intent.getIntExtra("business_type", 0)
        imagePath = intent.getStringExtra("image_path")
        val topBar = findViewById<TopBar>(R.id.topBar)
        val rlHelp = findViewById<LinearLayoutCompat>(R.id.helpLayout)
        val rlAdvise = findViewById<LinearLayoutCompat>(R.id.adviseLayout)

        topBar.setOnLeftClickListener { finish() }

        // 建议提交成功后关闭本页
        broadcastReceiver = object:BroadcastReceiver(){
            // Any intent matching the filter registered below closes this page.
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }

        rlHelp.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // The business type read from the intent decides which customer service flow
                // opens.
                UserServiceManager.getInstance().customService.openCustomService(this@HelpAndAdviseActivity, businessType)
                UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_求助客服")
            }
        })
        rlAdvise.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                openFeedbackPage()
                UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_我有建议")
            }
        })

        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Paired with unregisterReceiver in onDestroy on the same instance.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("action.commit.suggest.success"))
    }

    /**
     * Builds the base address, an optional environment segment and a fixed path. For example, env
     * tag "uat" gives ".../AppMySuggestionH5/uat/latest/pr_index_home.html#/home", while any other
     * tag or null goes straight to "/latest/...".
     */
    private fun openFeedbackPage(){
        val sb = StringBuilder()
        sb.append("https://m.bikeshare.example/AppMySuggestionH5")
        val envTag = UserComponent.getInstance().getEnvironment().getEnvTag()
        envTag?.let {
            when(it){
                "fat", "pre","uat" -> appendTag(sb, it)
            }
        }
        sb.append("/latest/pr_index_home.html#/home")
        val feedbackUrl = sb.toString()
        if(!TextUtils.isEmpty(feedbackUrl)){
            Log.e("HelpAndAdvise", "advise feedbackUrl: $feedbackUrl")
            WebStarter.with(this)
                    .url(feedbackUrl)
                    .start()
        }
    }

    /**
     * Removing the receiver here stops a later broadcast from calling finish on a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this@HelpAndAdviseActivity)
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Writes the leading slash first so the tag forms its own path segment.
     */
    private fun appendTag(sb:StringBuilder, envTag:String){
        sb.append("/")
        sb.append(envTag)
    }

    override fun onStart() {
        super.onStart()
        // Placed in onStart, so each return to the foreground logs another page view.
        val pageViewEvent = PageViewEvent("平台", "APP_求助和建议页")
        HiUBT.getInstance().track(pageViewEvent)
    }

    companion object {

        /**
         * 启动HelpOrAdvise页
         * @param context 上下文对象
         * @param bikeType 单车业务类型 （IBikeTypeService）
         * @param imagePath 需要附加在建议反馈页的图片
         */
        @JvmStatic
        fun start(context: Context, bikeType:Int, imagePath:String?) {
            // A null imagePath is stored as a null extra and read back as null.
            val intent = Intent(context, HelpAndAdviseActivity::class.java)
            intent.putExtra("business_type", bikeType)
            intent.putExtra("image_path", imagePath)
            context.startActivity(intent)
        }
    }
}
