package com.rentatix.sinan.engine

/**
 * The part of a template's data every template carries: how it pops up. triggerType
 * "DIRECT_POP" shows the template at once; otherwise a floating entry titled floatingTitle opens it.
 */
class TemplateBean {
    var popRule: PopRule? = null

    class PopRule {
        var triggerType: String? = null
        var floatingTitle: String? = null
    }
}
