package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * A "counting" layout: a container whose children read the timer values under MC_TIMER.
 */
class CountDownTemplate(layoutModel: LayoutViewModel) : ContainerTemplate(layoutModel)
