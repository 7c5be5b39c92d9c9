package com.cytavel.hitch.business.match.newDriver.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM

class OrderInfoVmProvider(private val activity: AppCompatActivity) : () -> OrderInfoVM {
    override fun invoke() = ViewModelProviders.of(activity).get(OrderInfoVM::class.java)
}
