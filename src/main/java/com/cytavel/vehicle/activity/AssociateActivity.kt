/*
 * Hands one AppCompatActivity to AssociateView as both arguments and exposes it under several
 * alias properties, with getters that reach its fragment manager and intent.
 */
package com.cytavel.vehicle.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

open class AssociateActivity(val activity: AppCompatActivity) : AssociateView(activity,activity) {
    val context: AppCompatActivity get() = activity
    /**
     * Read from the activity on every access, never cached.
     */
    val fm: FragmentManager get() = activity.supportFragmentManager
    val ui: AppCompatActivity get() = activity
    val intent: Intent get() = activity.intent
    val hostActivity: AppCompatActivity get() = activity
    fun requireActivity(): AppCompatActivity = activity
}
