/*
 * Dialog that reads the current user's saved routes as JSON from shared preferences and dismisses
 * itself when there are none. Otherwise it builds a presenter, which picks the route to show.
 * onViewCreated clears the stored routes and fills in the route's tag, time and addresses. Closing
 * saves the route, and confirming publishes it through the presenter. finish, called through the
 * presenter's View interface, dismisses even after state has been saved.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.order.details.presenter.PassengerFirstPublishPresenter
import com.cytavel.hitch.business.order.details.presenter.PassengerFristPublishPresenterImpl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import org.codehaus.jackson.type.TypeReference

class HitchPassengerFirstPublishDialog : HitchBaseDialog(), PassengerFirstPublishPresenter.View {

    var hitchRoute: HitchRoute? = null
    private var singleClick = false
    private lateinit var presenter: PassengerFirstPublishPresenter

    override fun getContentViewId() = R.layout.hitch_passenger_first_publish_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null context means the dialog is not attached, so nothing below can read preferences.
        if (context == null) {
            dismiss()
            return
        }
        // Routes saved for the current user; nothing to show without them
        val routeListStr = SPHandle.getInstance(context, "hitch_route_info")
            .getString(DBAccessor.getInstance().getUserInfoAccessor().getUserId(), "")
        if (routeListStr.isNullOrEmpty()) {
            dismiss()
            return
        }
        // The result is cast unchecked to a list of nullable routes.
        val routeList =
            JsonUtils.fromJson(routeListStr, object : TypeReference<List<HitchRoute?>>() {}) as List<HitchRoute?>
        if (routeList.isEmpty()) {
            dismiss()
            return
        }
        context?.let {
            hitchRoute = arguments?.getParcelable(KEY_HITCH_ROUTE_DATA)
            singleClick = arguments?.getBoolean(KEY_SINGLE_CLICK) ?: false

            // The early returns above leave presenter uninitialised. Only a non-null route reaches
            // it, and the confirm tap checks it first.
            presenter = PassengerFristPublishPresenterImpl(it, this)

            // Whatever matchRoute returns becomes the shown route. If it returns null,
            // onViewCreated skips the route fields and the close listener.
            hitchRoute = presenter.matchRoute(routeList)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)

        // The whole "hitch_route_info" file is cleared, for every user key. onCreate has already
        // read it, so the same saved routes don't trigger this dialog again.
        SPHandle.getInstance(context, "hitch_route_info").clear()

        hitchRoute?.let { route ->
            requireView().findViewById<View>(R.id.tvRouteLabel)
                .setVisibleOrGone(!TextUtils.isEmpty(route.tag))
            // The tag is rendered as HTML, so markup such as "<b>Daily</b>" shows in bold. A null
            // tag becomes empty text.
            requireView().findViewById<TextView>(R.id.tvRouteLabel)
                .text = Html.fromHtml(route.tag ?: "")
            route.startTime?.let {
                requireView().findViewById<TextView>(R.id.tvTime)
                    .text = presenter.getRouteText(it)
            }
            requireView().findViewById<TextView>(R.id.tvStartAddress)
                .text = route.startAddress?.shortAddress
            requireView().findViewById<TextView>(R.id.tvEndAddress)
                .text = route.endAddress?.shortAddress
            requireView().findViewById<IconFontTextView>(R.id.ivClose)
                .setOnClickListener {
                    // hitchRoute is read when the tap happens, and the route is saved before the
                    // dialog goes away.
                    presenter.saveRoute(hitchRoute)
                    dismiss()
                }
        }

        // The confirm button is shown even without a route. In that case publishRoute gets null,
        // and it is called only if the presenter was created.
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .apply {
                makeVisible()
                setOnClickListener {
                    runNoQuickClick {
                        if (::presenter.isInitialized) presenter.publishRoute(hitchRoute)
                    }
                }
            }

    }

    override fun finish() {
        // Unlike plain dismiss, dismissAllowingStateLoss doesn't throw when the host has already
        // saved its state.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_HITCH_ROUTE_DATA = "key_hitch_route_data"
        private const val KEY_SINGLE_CLICK = "key_single_click"

        /**
         * The only argument set here is KEY_SINGLE_CLICK = true. No route is passed in.
         */
        fun newInstance(): HitchPassengerFirstPublishDialog {
            val dialog = HitchPassengerFirstPublishDialog()
            val args = Bundle()
            args.putBoolean(KEY_SINGLE_CLICK, true)
            dialog.arguments = args
            return dialog
        }

    }
}
