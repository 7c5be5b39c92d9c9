/*
 * Builds the top section of the special-price dialog: title image and subtitle, price with prefix
 * and suffix, an optional coupon line, close and price-detail buttons, and a loading animation.
 * onCreate inflates the layout, binds views, sets click listeners and subscribes to
 * SpecialPriceTopVM and to the shared page event dispatcher, in that order. onPageRefresh forwards
 * each page refresh to the view model as an action before the lifecycle chain continues. State
 * changes come back through the observers, which switch the loading view and rewrite the texts. A
 * refresh-price page event becomes a refresh action on the view model.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.top

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityValuatePriceResult
import com.cytavel.business.productcenter.publish.intercity.specialprice.IPublishPageLifeCycle
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.top.ui.action.TopUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.top.viewmodel.SpecialPriceTopVM
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPriceDialogEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPricePageEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPricePageEventDispatcher
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.eco.aac.Chain
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStatePair
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.service.productcenter.publish.model.IntercityValuatePrice
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.viewkit.util.hide
import com.cytavel.viewkit.util.setTextOrGone
import com.cytavel.viewkit.util.show
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class SpecialPriceTopModule(
    activity: AppCompatActivity,
    fragment: Fragment,
    parentView: ViewGroup,
    private val mPageRepo: IPublishPageRepo
) : EcoSubActModule(activity, parentView), IPublishPageLifeCycle {

    /**
     * View references stay null until initViews runs in onCreate; every use goes through a safe
     * call, so a missing view makes that update a no-op.
     */
    private var titleImage: ImageView? = null

    private var subTitle: TextView? = null

    private var closeButton: ImageView? = null

    private var priceDetailButton: ImageView? = null

    private var priceText: TextView? = null

    private var priceTitleText: TextView? = null

    private var priceUnitText: TextView? = null

    private var couponText: TextView? = null

    private var loadingAnimation: LottieAnimationView? = null

    /**
     * Created on first use, which happens in initObserver, from the fragment with the application
     * and the shared repository.
     */
    private val vm: SpecialPriceTopVM by lazy {
        fragment.viewModel<SpecialPriceTopVM>(activity.application, mPageRepo)
    }

    /**
     * Taken from ViewModelProviders for the fragment, so every caller using the same fragment gets
     * the same dispatcher and sees the same events.
     */
    private val eventDispatcher: InterCitySpecialPricePageEventDispatcher by lazy {
        ViewModelProviders.of(fragment).get(InterCitySpecialPricePageEventDispatcher::class.java)
    }

    companion object {
        /**
         * Closing is done by dispatching a dismiss event, not by touching the dialog here.
         */
        private fun SpecialPriceTopModule.onCloseClick(view: View) = throttleClick {
            eventDispatcher.dispatchEvent(InterCitySpecialPriceDialogEvent.DismissDialogPageEvent)
        }

        private fun SpecialPriceTopModule.onPriceDetailClick(view: View) = throttleClick {
            // Opens the detail page only when the current state holds a URL; a null state or URL
            // makes the tap do nothing.
            vm.uiState.value?.priceDetailUrl?.let {
                EcoWebStarter.start(activity, it)
            }
        }

        /**
         * Loading hides the price content and shows the animation; the other branch restores the
         * content and hides the animation.
         */
        private fun SpecialPriceTopModule.onLoadingChanged(isLoading: Boolean) {
            if (isLoading) {
                setContentVisible(false)
                loadingAnimation?.show()
            } else {
                setContentVisible(true)
                loadingAnimation?.hide()
            }
        }

        private fun SpecialPriceTopModule.updateTitle(data: Pair<String, CharSequence>) {
            titleImage?.let {
                // The state's title value is loaded as an image into titleImage, and the subtitle
                // goes to the text view.
                ImageLoaderManager.loadImage(data.first, it)
            }
            subTitle?.text = data.second
        }

        private fun SpecialPriceTopModule.updatePrice(price: IntercityValuatePrice) {
            priceText?.text = price.getPrice()
            priceTitleText?.text = price.getPrefix()
            priceUnitText?.text = price.getSuffix()
        }

        private fun SpecialPriceTopModule.updateCoupon(coupon: String?) {
            couponText?.setTextOrGone(coupon)
        }

        private fun SpecialPriceTopModule.onPageEvent(event: InterCitySpecialPricePageEvent) {
            // Only RefreshPriceEvent is handled; other events on the shared dispatcher are ignored
            // here.
            when (event) {
                is InterCitySpecialPriceDialogEvent.RefreshPriceEvent -> vm.submitAction(TopUIAction.OnRefreshPriceAction)
                else -> {}
            }
        }
    }

    private fun initViews() {
        titleImage = getContentView()?.findViewById(R.id.ivTitle)
        subTitle = getContentView()?.findViewById(R.id.tvSubTitle)
        closeButton = getContentView()?.findViewById(R.id.llClose)
        priceDetailButton = getContentView()?.findViewById(R.id.ivPublishPriceDetail)
        priceText = getContentView()?.findViewById(R.id.tvPrice)
        priceTitleText = getContentView()?.findViewById(R.id.tvPriceTitle)
        priceUnitText = getContentView()?.findViewById(R.id.tvPriceUnit)
        couponText = getContentView()?.findViewById(R.id.tvCoupon)
        loadingAnimation = getContentView()?.findViewById(R.id.laView)

        priceText?.typeface = TypefacesTools.get(activity)
    }

    private fun initClickListener() {
        closeButton?.setOnClickListener { onCloseClick(it) }
        priceDetailButton?.setOnClickListener { onPriceDetailClick(it) }
    }

    private fun initObserver() {
        // Each observer watches one slice of state; the pair observer hands title and subtitle to
        // updateTitle together.
        observeState(vm, { it.isLoading }) { onLoadingChanged(it) }
        observeStatePair(vm, { it.title }, { it.subTitle }) { updateTitle(it) }
        observeState(vm, { it.intercityPrice }) { updatePrice(it) }
        observeState(vm, { it.coupon }) { updateCoupon(it) }

        observeEvent(eventDispatcher) {
            onPageEvent(it)
        }
    }

    /**
     * The title image, subtitle and close button are left alone, so they stay visible while
     * loading.
     */
    private fun setContentVisible(isVisible: Boolean) {
        if (isVisible) {
            priceDetailButton?.show()
            priceText?.show()
            priceTitleText?.show()
            priceUnitText?.show()
            // the coupon only shows when it has text
            if (!couponText?.text.isNullOrEmpty()) {
                couponText?.show()
            }
        } else {
            priceDetailButton?.hide()
            priceText?.hide()
            priceTitleText?.hide()
            priceUnitText?.hide()
            couponText?.hide()
        }
    }

    override fun onPageRefresh(
        isError: Boolean,
        msg: String?,
        errorCode: Int?,
        priceResult: IntercityValuatePriceResult?,
        chain: Chain<IPublishPageLifeCycle>
    ) {
        // The refresh result, with its error flag, message and code, is passed on to the view
        // model unchanged.
        vm.submitAction(
            TopUIAction.OnPageRefreshAction(
                isError,
                msg,
                errorCode,
                priceResult
            )
        )
        // Lets the chain move on to its next IPublishPageLifeCycle handler after this module has
        // queued its action.
        chain.proceed()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The layout must be set before initViews, since every lookup goes through getContentView.
        setContentView(context, R.layout.intercity_special_price_module_top)
        initViews()
        initClickListener()
        // Observers come last, after the views and listeners exist, because their callbacks write
        // to those views.
        initObserver()
    }
}
