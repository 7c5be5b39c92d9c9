/*
 * Shows and edits the user's emergency contacts in a list, with an EmergencyContactPresenter doing
 * the loading, adding and deleting while this activity only renders what it is told. The presenter
 * pushes data in through showContacts and showEmptyState, reads the list back through contacts,
 * and gets add and delete requests from the adapter, footer and dialog callbacks. A business type
 * read from the launch intent is attached as the role to every analytics event. Results from
 * screens opened for result go to the presenter first, and request code 1 is passed back to this
 * activity's own caller.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.adapter.HitchContactAdapter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.EmergencyContactPresenter
import com.cytavel.hitch.business.securitycenter.presenter.EmergencyContactPresenterImpl
import com.cytavel.hitch.event.AddFastJourneyEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getIntExtraOrDefault
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_emergency_contract.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EmergencyContactActivity : BaseBackActivity(), EmergencyContactPresenter.View {

    /**
     * Lazy, so the same instance is shared by init, the click callbacks and onActivityResult once
     * first touched.
     */
    private val presenter: EmergencyContactPresenter by lazy {
        EmergencyContactPresenterImpl(this, this)
    }

    /**
     * The trailing lambda is the adapter's add callback and forwards the tapped item to the
     * presenter.
     */
    private val adapter by lazy {
        HitchContactAdapter(R.layout.hitch_item_emergency_contact, null) {
            presenter.addContact(it)
        }
    }

    /**
     * Kept as one instance so showEmptyState can remove the same view it added.
     */
    private val footerView by lazy {
        View.inflate(this, R.layout.hitch_footer_emergency_contact, null)
    }

    /**
     * Defaults to 1 until init reads the intent extra, which also defaults to 1 when absent.
     */
    private var businessType = 1

    private fun initRecyclerView() {
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = this.adapter

        this.adapter.setHeaderView(
            View.inflate(this, R.layout.hitch_header_emergency_contact, null)
        )
        // The footer only exists in the empty state, so tapping it adds a contact with no item to
        // start from.
        this.footerView.setOnClickListener {
            this@EmergencyContactActivity.presenter.addContact(null)
        }
        this.adapter.setOnItemChildClickListener { adapter, _, position ->
            // Removing the last remaining contact needs an explicit confirmation
            if (adapter.data.size == 1) {
                // Deletion runs only from the confirm button's listener; the other button has no
                // listener.
                HMUIDialogHelper
                    .Builder06(this)
                    .apply {
                        ContextCompat.getDrawable(application, R.drawable.express_ic_warning)?.let { setIcon(it) }
                    }
                    .setMessage("删除紧急联系人后，如遇危险，将无法及时联系到您的朋友或亲人")
                    .addButton(IDialogContentProvider.ButtonParams().apply {
                        this.setText("取消")
                        this.setStyle(1)
                    })
                    .addButton(IDialogContentProvider.ButtonParams().apply {
                        this.setText("确认删除")
                        this.setOnClickListener { presenter.deleteContact(position) }
                    })
                    .create()
                    .show()
            } else {
                presenter.deleteContact(position)
            }
        }
    }

    /**
     * Gives the presenter the adapter's live list, so its edits act on the rows on screen.
     */
    override val contacts: ArrayList<EmergencyContact>
        get() = adapter.data as ArrayList<EmergencyContact>

    override fun removeContact(position: Int) {
        // The position is not used; the whole list is redrawn after the presenter has changed the
        // data.
        this.adapter.notifyDataSetChanged()
    }

    override fun showContacts(data: ArrayList<EmergencyContact>) {
        // The event goes out only when at least one contact exists, before the adapter shows the
        // data.
        if (data.size > 0) {
            EventBus.getDefault().post(AddFastJourneyEvent())
        }
        this.adapter.setNewData(data)
    }

    override fun showEmptyState(empty: Boolean) {
        if (empty) {
            this.adapter.setFooterView(this.footerView)
        } else {
            this.adapter.removeFooterView(this.footerView)
        }
    }

    override fun getContentView() = R.layout.hitch_activity_emergency_contract

    /**
     * Loading runs before the list is set up; this works because the adapter is lazy and keeps any
     * data the presenter sets before it is attached.
     */
    override fun init() {
        super.init()
        // Registers the presenter with the base activity before any loading starts.
        this.setPresenter(this.presenter)
        this.businessType = intent.getIntExtraOrDefault(KEY_BUSINESS_TYPE, 1)
        this.presenter.loadContacts()
        this.initRecyclerView()
    }

    override fun isTintStatusBar() = true

    /**
     * The presenter sees every result first, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Hands the result code back so a caller using startForResult learns whether the
            // contact step succeeded.
            setResult(resultCode)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_ADD_EMERGENCY_CONTACT_NEW,
                "role" to businessType.toString(),
                "is_success" to if(resultCode == Activity.RESULT_OK) "1" else "0"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // Each begin and end pair brackets the super call so the trace covers the framework's own
        // lifecycle work.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Unlike the other hooks, this launch trace runs after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // Runs after super, once businessType has been read in init, so the page event carries the
        // real role.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_EMERGENCY_CONTACT_SETTING,
            "role" to businessType.toString()
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_EMERGENCY_CONTACT_SETTING_OUT,
            "role" to businessType.toString()
        )
    }

    companion object {

        private const val KEY_BUSINESS_TYPE = "key_business_type"

        /**
         * Starts without a result, so onActivityResult in the caller never sees this screen's
         * setResult.
         */
        fun start(
            context: Context,
            businessType: Int = 1
        ) {
            context.startActivity<EmergencyContactActivity>(
                KEY_BUSINESS_TYPE to businessType
            )
        }

        /**
         * businessType has no default here, so callers expecting a result must state the role.
         */
        fun startForResult(
            activity: Activity,
            requestCode: Int,
            businessType: Int
        ) {
            activity.startActivityForResult<EmergencyContactActivity>(
                requestCode,
                KEY_BUSINESS_TYPE to businessType
            )
        }
    }
}
