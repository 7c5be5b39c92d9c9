/*
 * Shows a floating entry for a template that SNTemplateManager loads for a key. The callbacks take
 * one of three paths based on the loaded model. An nps_link_template is added inline as an
 * out-link view wired to SiNanOutLinkListener. A DIRECT_POP template is shown as soon as its view
 * is ready, and any other template is stored until the floating icon is tapped. The isNpsLink and
 * isDirectPop flags carry that choice from onDataLoaded to onViewReady.
 */
package com.cytavel.hitch.business.sinan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.support.kotlin.extensions.getString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.HitchViewFloatSinanBinding
import com.cytavel.hitch.utils.loadImage
import com.cytavel.publicbundle.logger.Logger
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.SNOutLinkView

class HitchFloatSiNanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val binding: HitchViewFloatSinanBinding
    /**
     * Stays null unless onViewReady takes the floating-entry path; tapping the icon with nothing
     * stored only hides this view.
     */
    private var templateView: TemplateView? = null
    private var isNpsLink = false
    private var isDirectPop = false

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_float_sinan, this)
        // inflate attaches the layout's root under this view instead of replacing it, so the
        // binding is made from the first child.
        binding = HitchViewFloatSinanBinding.bind(getChildAt(0))
        setupViews()
    }

    private fun onCloseClick(v: View) {
        hide()
    }

    private fun onIconClick(v: View) {
        hide()
        templateView?.show()
    }

    private fun setupViews() {
        binding.ivFloat?.loadImage("https://resource.cdn.example/hitch_ic_sinan_float_bk.webp")
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.ivFloat.setOnClickListener(::onIconClick)
    }

    fun load(key: String) {
        try {
            // Anything thrown while starting the flow is caught and logged below, while prepare
            // failures reported through onPrepareResult are only logged.
            SNTemplateManager.getInstance().startTemplateFlow(this.context, "hitch", key, object : SNTemplateLifeCycleListener {

                override fun onDataLoaded(templateModelWrapper: TemplateModelWrapper): Boolean {
                    Logger.info("nikan onDataPrepared ${templateModelWrapper.templateType}")
                    // The flags set here are read in onViewReady, which relies on this callback
                    // running first.
                    isNpsLink = "nps_link_template" == templateModelWrapper.templateType
                    if (isNpsLink) {
                        visible()
                        binding.rlContainer.hide()
                    } else {
                        val model = templateModelWrapper.getTemplateBean()
                        // If the model is null, isDirectPop keeps its previous value and nothing
                        // is made visible here.
                        model?.apply {
                            // The flag stays false when popRule or its triggerType is null, so
                            // such templates get the floating entry.
                            isDirectPop = "DIRECT_POP" == popRule?.triggerType
                            // Templates that pop up directly don't need the floating entry
                            if (!isDirectPop) {
                                // Uses the hitch_sinan_title string when the rule gives no
                                // floating title.
                                binding.tvTitle.text = popRule?.floatingTitle
                                    ?: getString(R.string.hitch_sinan_title)
                                visible()
                                binding.rlContainer.visible()
                            }
                        }
                    }
                    return false
                }

                override fun onViewReady(templateView: TemplateView) {
                    Logger.info("nikan onViewPrePared")
                    if (isNpsLink) {
                        // A view of any other type is not added, which leaves this view visible
                        // with its container hidden.
                        if (templateView is SNOutLinkView) {
                            addView(templateView)
                            templateView.setOnOutLinkListener(SiNanOutLinkListener(this@HitchFloatSiNanView))
                        }
                    } else if (isDirectPop) {
                        templateView.show()
                    } else {
                        // Kept until the floating entry is clicked
                        this@HitchFloatSiNanView.templateView = templateView
                    }
                }

                override fun onPrepareResult(result: TemplatePrepareResult) {
                    Logger.info("nikan onPrePareFailed ${result.message}")
                }
            })
        } catch (e: Throwable) {
            Logger.info("nikan_load_error")
            e.printStackTrace()
        }
    }
}
