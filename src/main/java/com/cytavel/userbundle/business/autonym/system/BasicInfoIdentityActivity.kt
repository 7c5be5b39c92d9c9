/*
 * Displays the certificate type, name and ID number that start stores as intent extras, and opens
 * AccountNameChangeActivity from the change row. Page entry, the row's exposure and page exit are
 * reported through UserUbtUtil. The row's click is reported after the next screen has been
 * started.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.utils.UserUbtUtil

/**
 * 基本信息证件Activity
 */
class BasicInfoIdentityActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_basic_info

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        Glide.with(this).load("https://cdn.example/user_close_right_icon.png").into(findViewById<ImageView>(R.id.basic_info_right_iv))

        // These extras are null if the activity is launched without start; the ?: "" below then
        // leaves the fields blank.
        val realName = intent.getStringExtra("realName")
        val personalId = intent.getStringExtra("personalId")
        val certificateTypeName = intent.getStringExtra("certificateTypeName")

        // findViewById is typed nullable here, so a layout missing one of these views skips that
        // assignment.
        findViewById<TextView?>(R.id.identity_type_tv)?.text = certificateTypeName ?: ""
        findViewById<TextView?>(R.id.identity_name_tv)?.text = realName ?: ""
        findViewById<TextView?>(R.id.identity_id_tv)?.text = personalId ?: ""

        findViewById<ConstraintLayout?>(R.id.change_info_rl)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Passes no bundle; the next screen loads identity data itself through its
                // presenter rather than from these extras.
                AccountNameChangeActivity.start(this@BasicInfoIdentityActivity, null)
                UserUbtUtil.trackClick("usr", "usr_identity_information", "usr_exchange_name")
            }

        })
        UserUbtUtil.trackPageIn("usr", "usr_identity_information")
        UserUbtUtil.trackExposure("usr", "usr_identity_information", "usr_exchange_name")
    }

    override fun onDestroy() {
        super.onDestroy()
        UserUbtUtil.trackPageOut("usr", "usr_identity_information")
    }

    companion object {
        /**
         * 启动基本信息证件Activity
         */
        @JvmStatic
        fun start(context: Context, realName: String?, personalId: String?, certificateTypeName: String?) {
            val intent = Intent(context, BasicInfoIdentityActivity::class.java)
            // Null arguments are stored as empty strings, so every key is present when the
            // activity reads it.
            intent.putExtra("realName", realName ?: "")
            intent.putExtra("personalId", personalId ?: "")
            intent.putExtra("certificateTypeName", certificateTypeName ?: "")
            context.startActivity(intent)
        }
    }
}
