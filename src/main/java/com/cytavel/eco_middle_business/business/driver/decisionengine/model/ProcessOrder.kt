package com.cytavel.eco_middle_business.business.driver.decisionengine.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One order of the driver's order list, as the decision engine hands it to an executor. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ProcessOrder
