/*
 * A card-style layout that starts a template flow for a key passed to load and shows the result in
 * one of three ways, based on what the template engine reports. If the template sign is
 * "nps_link_template", the view becomes visible, its own container is hidden and the prepared
 * SNOutLinkView is added inline. If the pop rule's trigger type is "DIRECT_POP", the prepared
 * template view is shown at once. Otherwise the title container is shown and the template view is
 * kept until submit is tapped. The two flags are written in onDataPrepared and read in
 * onViewPrePared, so the code relies on that call order.
 */
package com.cytavel.hitch.business.sinan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.rentatix.sinan.engine.SNException
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.SNOutLinkView

class HitchOrderSiNanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set only in the floating case (not a link template, not direct pop), and shown by
     * onSubmitClicked.
     */
    private var pendingTemplateView: TemplateView? = null

    /**
     * Written per flow in onDataPrepared, then read by onViewPrePared to pick the branch.
     */
    private var isNpsLinkTemplate = false

    /**
     * Only updated when the bean is non-null, so a null bean leaves the value from an earlier
     * load.
     */
    private var directPopTriggered = false

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_sinan, this)
        initViews()
    }

    private fun initViews() {
        findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener(::onCloseClicked)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(::onSubmitClicked)
    }

    private fun onCloseClicked(view: View) {
        makeGone()
    }

    /**
     * If no template view has been prepared yet, this only hides the card.
     */
    private fun onSubmitClicked(view: View) {
        makeGone()
        pendingTemplateView?.show()
    }

    /**
     * Each call starts a new flow and overwrites the shared flags, while any earlier
     * pendingTemplateView stays until replaced.
     */
    fun load(key: String) {
        SNTemplateManager.requireInstance().startTemplateFlow(context,
                HitchSiNanManager.SCOPE_HITCH,
                key,
                object : SNTemplateLifeCycleListener {
                    @Throws(SNException::class)
                    override fun onDataPrepared(templateModelWrapper: TemplateModelWrapper): Boolean {
                        Logger.d("nikan onDataPrepared ${templateModelWrapper.templateInfo}")
                        isNpsLinkTemplate =
                            "nps_link_template" == templateModelWrapper.templateSign
                        if (isNpsLinkTemplate) {
                            makeVisible()
                            // Hides the title/submit container so only the added link view is
                            // visible.
                            findViewById<LinearLayout>(R.id.llContainer).makeGone()
                        } else {
                            val bean = templateModelWrapper.bean
                            bean?.apply {
                                directPopTriggered =
                                    "DIRECT_POP" == popRule?.triggerType
                                if (!directPopTriggered) {
                                    findViewById<TextView>(R.id.tvTitle).text =
                                        popRule?.floatingTitle ?: getStringRes(R.string.hitch_sinan_title)
                                    makeVisible()
                                    findViewById<LinearLayout>(R.id.llContainer).makeVisible()
                                }
                            }
                        }
                        return false
                    }

                    override fun onViewPrePared(templateView: TemplateView) {
                        Logger.d("nikan onViewPrePared")
                        if (isNpsLinkTemplate) {
                            // In link mode a prepared view of any other type is neither added nor
                            // shown.
                            if (templateView is SNOutLinkView) {
                                addView(templateView)
                                templateView.setOnOutLinkListener(object :
                                    SNOutLinkView.OnOutLinkListener {
                                    override fun onOutLinkClicked(linkUrl: String) {
                                        makeGone()
                                        HitchWebStarter.startUrl(context, linkUrl)
                                    }

                                    override fun onCancel() {
                                        makeGone()
                                    }
                                })
                            }
                            // Returning here keeps link templates out of the show/pending path
                            // below.
                            return
                        }
                        // For example, triggerType "DIRECT_POP" shows the template without the
                        // card, while any other value stores it for submit.
                        if (directPopTriggered) {
                            templateView.show()
                        } else {
                            pendingTemplateView = templateView
                        }
                    }

                    // Failure is only logged, so any visibility set in onDataPrepared stays as it
                    // was.
                    override fun onPrePareFailed(result: TemplatePrepareResult) {
                        Logger.d("nikan onPrePareFailed ${result.message}")
                    }
                })
    }
}
