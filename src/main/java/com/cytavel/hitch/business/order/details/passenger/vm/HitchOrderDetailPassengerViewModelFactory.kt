/*
 * Supplies the Application to the AndroidViewModelFactory parent and adds no behaviour of its own.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import android.app.Application
import androidx.lifecycle.ViewModelProvider

class HitchOrderDetailPassengerViewModelFactory(app: Application): ViewModelProvider.AndroidViewModelFactory(app)
