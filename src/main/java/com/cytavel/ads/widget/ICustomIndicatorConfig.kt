package com.cytavel.ads.widget

/**
 * An ad view that styles its banner indicator itself.
 */
interface ICustomIndicatorConfig {
    fun getIndicatorConfig(): CustomIndicatorConfig?
}
