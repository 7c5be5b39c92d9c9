package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 设置历史常用地址结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
class SetHistoryDestinationResult
