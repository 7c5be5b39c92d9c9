/*
 * Fetches driver payment recovery info on the IO dispatcher, then shows one of two dialogs once
 * the host activity is resumed, chosen by a grey-release flag.
 */
package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HitchDriverSuccessPresenterImplV1.getRecoverInfo(msg: String) {
  // A null anywhere in the gateway chain, or a failed response, ends the call without showing
  // anything.
  val response = withContext(Dispatchers.IO) {
    Geometry.of()
        ?.getGateway()
        ?.send(
            HiBApi.driverGetRecoverInfoV2(
                msg
            )
        )
  }
  response?.takeIf {
    it.isSuccess
  }?.data
      ?.also { entity ->

        if (withContext(Dispatchers.IO) {
              isReceiveDriverPushGreyEnabled
            }) {
          // With the flag on, only status 10 shows the detail dialog, and any other status shows
          // nothing.
          if (entity.currStatus == 10) {
            (getPresenterContext() as? AppCompatActivity)?.let { activity ->
              activity.lifecycleScope.launchWhenResumed {
                showRecoverDetailDialog(activity, entity)
              }
            }
          }
        } else {
          (getPresenterContext() as? AppCompatActivity)?.let { activity ->
            activity.lifecycleScope.launchWhenResumed {
              showRecoverDialog(activity, entity)
            }
          }
        }
      }
}
