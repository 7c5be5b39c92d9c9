package com.cytavel.eco_middle_business.business.driver.decisionengine.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Why no order was dispatched, as the exclusive executor shows it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class NoOrderDisplayResult
