package com.cytavel.hitch.business.match.newDriver.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM

class HitchMatchDriverVmProvider(private val activity: AppCompatActivity) : () -> HitchMatchDriverVM {
    override fun invoke() = ViewModelProviders.of(activity).get(HitchMatchDriverVM::class.java)
}
