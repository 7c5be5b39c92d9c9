/*
 * Maps a view model to the template class that collects its fields. Layout models are split by
 * their type string: "counting" gives a countdown template, "list" a list template, and anything
 * else a container template. Other model classes map one-to-one. An unmatched model falls back to
 * the plain Template, which collects only the shared fields.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

object TemplateFactory {

    fun createTemplate(baseViewModel: BaseViewModel): Template {
        return when(baseViewModel) {
            is LayoutViewModel -> {
                val type = baseViewModel.type
                // A null type, or any string other than the two checked, yields a container
                // template.
                if (type == "counting") {
                    CountDownTemplate(baseViewModel)
                } else if (type == "list") {
                    ListViewTemplate(baseViewModel)
                } else {
                    ContainerTemplate(baseViewModel)
                }
            }
            is SpanViewModel -> SpanTemplate(baseViewModel)
            is TextViewModel -> TextTemplate(baseViewModel)
            is ImageViewModel -> ImageTemplate(baseViewModel)
            is LottieViewModel -> LottieTemplate(baseViewModel)
            is ProgressViewModel -> ProgressTemplate(baseViewModel)
            is LineViewModel -> LineTemplate(baseViewModel)
            is SafeBottomModel -> SafeBottomTemplate(baseViewModel)
            is QRCodeModel -> QRCodeTemplate(baseViewModel)
            is DatePickerModel -> DatePickerTemplate(baseViewModel)
            is EditTextModel -> EditTemplate(baseViewModel)
            else -> Template(baseViewModel)
        }
    }
}
