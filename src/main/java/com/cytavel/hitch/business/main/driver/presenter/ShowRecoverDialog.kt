/*
 * Shows the payment recovery dialog for the entity on the activity's support fragment manager;
 * getRecoverInfo uses it whenever the grey flag is off.
 */
package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog

internal fun HitchDriverSuccessPresenterImplV1.showRecoverDialog(activity: AppCompatActivity, entity: DriverPaymentRecoverEntity) = DriverPaymentRecoverDialog.newInstance(entity).show(activity.supportFragmentManager)
