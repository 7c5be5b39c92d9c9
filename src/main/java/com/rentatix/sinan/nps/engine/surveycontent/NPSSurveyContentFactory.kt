/*
 * Builds an INPSSurvey by constructing NPSSurvey from the given context, inputs and callback, so
 * each call creates a new instance.
 */
package com.rentatix.sinan.nps.engine.surveycontent

import android.content.Context
import com.rentatix.sinan.nps.engine.SurveySubmitCallback
import com.rentatix.sinan.nps.entity.InputParams

object NPSSurveyContentFactory {

    fun createSurvey(context: Context, inputParams: InputParams, callback: SurveySubmitCallback): INPSSurvey =
        NPSSurvey(context, inputParams, callback)

}
