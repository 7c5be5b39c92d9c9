package com.cytavel.hitch.business.match.newDriver.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM

class OrderListVmProvider(private val activity: AppCompatActivity) : () -> OrderListVM {
    override fun invoke() = ViewModelProviders.of(activity).get(OrderListVM::class.java)
}
