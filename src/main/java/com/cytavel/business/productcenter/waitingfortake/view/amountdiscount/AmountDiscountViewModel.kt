/*
 * Drives a dialog countdown: an init action stores the dialog data and its starting seconds in the
 * UI state, then a one-second timer lowers the shown count each tick and emits a dismiss event
 * when it runs out. One timer is kept in a field and cancelled before a restart or when the view
 * model is cleared.
 */
package com.cytavel.business.productcenter.waitingfortake.view.amountdiscount

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.biztoolkit.datetime.HLPHVehicleTimer
import com.cytavel.mvi.core.MVIAndroidViewModel

class AmountDiscountViewModel(application: Application) :
    MVIAndroidViewModel<AmountDiscountUIState, AmountDiscountUIAction, AmountDiscountUISingleEvent>(
        application
    ) {

    private var countDownTimer: HLPHVehicleTimer? = null

    private fun clearCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun handleInitData(data: AmountDiscountDialogData) {
        uiState.value?.let {
            refreshUIState(
                it.copy(
                    data = data,
                    countDownSeconds = data.buttonInfo?.countdownTime ?: 0
                )
            )
        }

        val countDownSeconds = data.buttonInfo?.countdownTime ?: 0
        startCountDown(countDownSeconds)
    }

    private fun startCountDown(seconds: Int) {
        // A missing or non-positive countdown starts no timer, so this view model never emits a
        // dismiss event for it.
        if (seconds <= 0) return

        // Cancels any earlier timer so a repeated init action doesn't leave two timers ticking.
        clearCountDownTimer()

        var remainingSeconds = seconds

        // Ticks once per second; dismisses the dialog when the countdown runs out
        val timer = HLPHVehicleTimer(1000L, viewModelScope)
        timer.setOnTickListener {
            // Example: starting at 3, the state shows 3, ticks show 2 and 1, and the third tick
            // reaches 0, cancels the timer and dismisses without ever showing 0.
            remainingSeconds -= 1
            if (remainingSeconds > 0) {
                uiState.value?.let {
                    refreshUIState(
                        it.copy(
                            countDownSeconds = remainingSeconds
                        )
                    )
                }
            } else {
                timer.cancel()
                submitSingleEvent(AmountDiscountUISingleEvent.DismissEvent)
            }
        }
        countDownTimer = timer
        timer.start(true)
    }

    override fun onCleared() {
        super.onCleared()
        clearCountDownTimer()
    }

    override fun handleAction(action: AmountDiscountUIAction) {
        when (action) {
            is AmountDiscountUIAction.InitDataAction -> handleInitData(action.data)
        }
    }

    override fun initState(): AmountDiscountUIState = AmountDiscountUIState()
}
