package com.cytavel.vehicle.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/**
 * Both AssociateView arguments are this same activity, and every getter below reads from it.
 */
open class AssociateActivity(val activity: AppCompatActivity) : AssociateView(activity,activity) {
    fun getContext(): AppCompatActivity = activity
    fun getFm(): FragmentManager = activity.supportFragmentManager
    fun getUi(): AppCompatActivity = activity
    fun getIntent(): Intent = activity.intent
}
