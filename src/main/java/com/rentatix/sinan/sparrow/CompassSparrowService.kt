/*
 * Exposes the annotated methods of the "compass" service on top of SNTemplateManager. load reads
 * business and eventKey from the params, starts a template flow and returns loaded data through
 * the entity's callback. Any prepare result is posted to a Handler, which answers with an empty
 * string and logs the code and message. show builds and shows a view from the compassData string,
 * then answers true. setIgnoreAntiTired turns the manager off.
 */
package com.rentatix.sinan.sparrow

import android.app.Activity
import android.os.Handler
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNException
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassSparrowService : BaseSparrowService() {

    @SparrowMethod("load")
    fun load(serviceEntity: ServiceEntity) {

        var business = ""
        // A missing or non-String value leaves business as the empty string, and eventKey and
        // compassData below follow the same rule.
        with(serviceEntity.params["business"]) {
            if (this is String) {
                business = this
            }
        }
        var eventKey = ""
        with(serviceEntity.params["eventKey"]) {
            if (this is String) {
                eventKey = this
            }
        }
        // Fails with an exception when the entity's activity is not an Activity instance.
        val activity = serviceEntity.activity as Activity

        // The no-argument Handler binds to the calling thread's Looper, so load must run on a
        // Looper thread or this throws; posted reports run on that thread.
        val error2upper: Handler = Handler()
        SNTemplateManager.getInstance().startTemplateFlow(activity, business, eventKey,
            object : SNTemplateLifeCycleListener {

                override fun onViewReady(templateView: TemplateView) {
                }

                override fun onDataLoaded(templateModelWrapper: TemplateModelWrapper): Boolean {
                    serviceEntity.callback.onCallback(templateModelWrapper.data)
                    return false
                }

                override fun onPrepareResult(templateResult: TemplatePrepareResult) {
                    // Posting defers the report to the Handler's thread, whichever thread calls
                    // onPrepareResult.
                    error2upper.post {
                        reportLoadError(serviceEntity, templateResult)
                    }
                }

                private fun reportLoadError(
                    serviceEntity: ServiceEntity,
                    templateResult: TemplatePrepareResult
                ) {
                    serviceEntity.callback.onCallback("")
                    Logger.e("load error: \t ${templateResult.code} , \t msg ${templateResult.message}")
                }

            })

    }

    @SparrowMethod("setIgnoreAntiTired")
    fun setIgnoreAntiTired(serviceEntity: ServiceEntity) {
        SNTemplateManager.getInstance().setEnabled(false)
    }

    @SparrowMethod("show")
    @Throws(SNException::class)
    fun show(serviceEntity: ServiceEntity) {
        var business = ""
        with(serviceEntity.params["business"]) {
            if (this is String) {
                business = this
            }
        }
        var eventKey = ""
        with(serviceEntity.params["eventKey"]) {
            if (this is String) {
                eventKey = this
            }
        }
        var data = ""
        with(serviceEntity.params["compassData"]) {
            if (this is String) {
                data = this
            }
        }

        // With no compassData, the model is built from an empty string.
        val modelWrapper = TemplateModelWrapper(data)

        val templateView = SNTemplateManager.getInstance().createView(serviceEntity.activity as Activity, modelWrapper)
        templateView.show()

        // Answers true only once show() returns; an exception from createView or show propagates
        // before any callback.
        serviceEntity.callback.onCallback(true)

    }

}
