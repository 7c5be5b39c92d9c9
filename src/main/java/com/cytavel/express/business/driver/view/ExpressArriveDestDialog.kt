/*
 * Bottom-sheet dialog that asks the driver to confirm arrival at the destination. Each of its two
 * buttons first dismisses the dialog and then reports to the registered ArriveDestCallBack, either
 * clickCancel or clickArriveDest. The callback is optional, so with none set a tap only closes the
 * dialog.
 */
package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class ExpressArriveDestDialog : HitchBaseDialog() {

    /**
     * 当司机点击 到达目的地事件回调
     */
    interface ArriveDestCallBack {
        fun clickArriveDest()

        fun clickCancel()
    }

    private var callback: ArriveDestCallBack? = null

    companion object {
        fun newInstance(): ExpressArriveDestDialog = ExpressArriveDestDialog()
    }

    override fun getContentViewId(): Int {
        return R.layout.express_arrive_dest_dialog
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // `!!` throws if the layout lacks either id; init runs from onViewCreated, so the view is
        // already inflated.
        view?.findViewById<TextView>(R.id.notArriveTv)!!.setOnClickListener {
            this.dismiss()
            callback?.clickCancel();
        }

        view?.findViewById<TextView>(R.id.confirmArriveTv)!!.setOnClickListener {
            this.dismiss()
            callback?.clickArriveDest();
        }
    }

    /**
     * Despite the name, this only stores the listener. It must be called before the user taps to
     * receive that tap.
     */
    fun clickArriveDest(callback: ArriveDestCallBack) {
        this.callback = callback
    }
}
