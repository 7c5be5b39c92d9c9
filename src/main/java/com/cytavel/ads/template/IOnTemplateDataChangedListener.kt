package com.cytavel.ads.template

/** The ad view that a template tells when it changes its ad unit's data; the ad views implement it. */
interface IOnTemplateDataChangedListener
