/*
 * Shows a payment recovery detail dialog for the entity on the activity's support fragment
 * manager; getRecoverInfo uses it for status 10 under the grey flag.
 */
package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog

internal fun HitchDriverSuccessPresenterImplV1.showRecoverDetailDialog(activity: AppCompatActivity, entity: DriverPaymentRecoverEntity) = DriverPaymentRecoverDetailDialog.newInstance(entity).show(activity.supportFragmentManager)
