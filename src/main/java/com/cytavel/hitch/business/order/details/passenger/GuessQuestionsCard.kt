/*
 * Drives a dynamically rendered card on the passenger order-detail screen. It watches the view
 * model's commonRulesData; when that holds both a non-empty DSL url and a data map, it loads the
 * card from the url, and otherwise it hides the card. DefaultBannerLoadStateListener shows or
 * hides the card once loading ends. Every outcome sets layoutChanged to true, so observers of that
 * value are notified.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.vehicle.activity.AssociateActivity

class GuessQuestionsCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created lazily, on its first access in onCreate.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }

    /**
     * Looked up at construction, so the activity's content view must already contain
     * mbvGuessYourQuestion.
     */
    private val magicBoxLayout = this.activity.findViewById<MagicBoxLayout>(R.id.mbvGuessYourQuestion)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.commonRulesData.observe(this) {
            val dslUrl = it?.dslUrl
            val dataDetail = it?.dataDetail
            if (dslUrl.isNullOrEmpty() || dataDetail == null) {
                magicBoxLayout.makeGone()
                viewModel.layoutChanged.value = true
            } else {
                // Changes the received map in place, adding the page id before loading.
                dataDetail["ubtPageId"] = "pax_pax_journey_detail_page"
                magicBoxLayout.loadByUrl(dslUrl, dataDetail, loadStateListener = DefaultBannerLoadStateListener())
            }
        }

    }

    inner class DefaultBannerLoadStateListener : OnLoadStateListener {
        override fun onLoadSuccess() {
            magicBoxLayout.setVisibleOrGone(true)
            viewModel.layoutChanged.value = true
        }

        override fun onLoadFailed(code: Int, msg: String?) {
            magicBoxLayout.makeGone()
            viewModel.layoutChanged.value = true
        }

    }
}
