/*
 * Wraps a list of HRNErrorLogInfo entries as one immutable value.
 */
package com.cytavel.apm.matrix.bean

data class HRNErrorBean(val info: List<HRNErrorLogInfo>)
