/*
 * Shows a red-packet dialog as one step of a priority task queue. getData asks
 * HitchRedPacketPresenterImpl for the dialog, and action hooks the dialog's result LiveData and
 * dismiss listener before calling suspendAction. Either callback then calls resumeAction once the
 * fragment is resumed, which releases the queue.
 */
package com.cytavel.hitch.business.main.driver.advert

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.cytavel.common.priority.DefaultPriorityTaskProvider
import com.cytavel.common.priority.PriorityTask
import com.cytavel.common.priority.PriorityTaskProvider
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.business.main.redpacket.presenter.HitchRedPacketPresenterImpl

class HitchDriverRedEnvelopeDialog(private val fragment: HitchBaseFragment) : PriorityTask<HitchRedPacketDialog?> {

    override suspend fun getData(): HitchRedPacketDialog? {
        return HitchRedPacketPresenterImpl.getRedPacket(fragment = fragment)
    }

    override val provider: PriorityTaskProvider
        get() = taskProvider

    private val taskProvider = DefaultPriorityTaskProvider()

    private suspend fun showRedPacket(dialog: HitchRedPacketDialog): Boolean {
        // Observing with the fragment as owner ties this observer to the fragment's lifecycle. A
        // result and a dismiss each lead to resumeAction, so either one alone releases the task.
        dialog.takeResultLiveData.observe(fragment) {
            onRedPacketResultChanged(it)
        }
        dialog.setOnDismissListener {
            onDialogDismissed(it)
        }
        // Hold the task queue until the result arrives or the dialog is dismissed
        suspendAction()
        return true
    }

    private fun onDialogDismissed(it: DialogInterface?) {
        // launchWhenResumed waits to call resumeAction until the fragment is resumed.
        fragment.lifecycleScope.launchWhenResumed {
            resumeAction()
        }
    }

    private fun onRedPacketResultChanged(boolean: Boolean?) {
        fragment.lifecycleScope.launchWhenResumed {
            resumeAction()
        }
    }

    override suspend fun action(objData: HitchRedPacketDialog?): Boolean {
        // A null dialog returns true at once, with no observers and no suspension.
        return showRedPacket(objData ?: return true)
    }
}
