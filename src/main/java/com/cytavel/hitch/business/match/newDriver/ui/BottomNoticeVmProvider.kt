package com.cytavel.hitch.business.match.newDriver.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM

class BottomNoticeVmProvider(private val activity: AppCompatActivity) : () -> BottomNoticeVM {
    override fun invoke() = ViewModelProviders.of(activity).get(BottomNoticeVM::class.java)
}
