/*
 * Contract between the withdrawal screen and its presenter, split into a presenter side and a view
 * side. The screen forwards lifecycle and user events to the presenter: start, activity results,
 * intents, account choice and switching, amount submission, back and confirm. The presenter
 * answers through the nested View, which shows amounts, accounts, tips, the title, button state,
 * dialogs and the final withdrawal result.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

interface UserWithdrawalPresenter :BasePresenter{

    fun start()

    fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?)
    fun handleIntent(intent: Intent)

    fun selectAccount(account:UserPayAccountInfoBean)
    fun switchAccount(before: UserPayAccountInfoBean, after: UserPayAccountInfoBean)
    fun submitWithdrawal(price:String)
    fun refreshAccounts()
    fun loadDetail(orderId:String)
    fun parseAmount(price:String):Int
    fun goBack()
    fun confirm()
    fun onAccountChosen(account:String)
    fun openBindAccount()
    fun showWithdrawRules()


    /**
     * View also inherits the error, loading and message display interfaces, so a presenter can
     * report progress and failures through this one reference without declaring extra methods
     * here.
     */
    interface View:ErrorMessageView,LoadingMessageView,LoadingView,MessageView {
        fun showAmount(amount:String,status:Int)
        fun showAccounts(accounts:List<UserPayAccountInfoBean>)
        fun showPageTitle(title:String)
        fun setButtonEnabled(enabled:String,status:Boolean)
        fun showTips(tips: WithdrawDetailEntity.Tips)
        fun hideKeyboard()
        fun showWithdrawResult(title:String,message:String,status:Int,buttonText:String)
        fun showMessageDialog(message:String)
        fun clearAccounts()
        fun clearInput()
        fun showPhone(phone:String)
        fun showAlert(message:String)
        fun setTitle(text:String)
        fun finish()
    }

}
