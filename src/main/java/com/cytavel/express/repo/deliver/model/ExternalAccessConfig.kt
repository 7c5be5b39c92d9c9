/*
 * Describes one external access entry (tab, authorization texts, agreement and policy links,
 * button) and orders entries by their order value so lists of them can be sorted.
 */
package com.cytavel.express.repo.deliver.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ExternalAccessConfig constructor(
        var tabTitle: String = "",
        var tabUrl: String = "",
        var type:Int = 0,
        var useable: Int = 0,
        var authorizationTitle: String = "",
        var authorizationSubTitle: String = "",
        var authorizationContent: MutableList<String> = mutableListOf(),
        var serviceAgreementTitle: String = "",
        var serviceAgreementUrl: String = "",
        var privacyPolicyTitle: String = "",
        var privacyPolicyUrl: String = "",
        var accessParty: String = "",
        var buttonText: String = "",
        var order: String = "0"
) : Serializable, Comparable<ExternalAccessConfig> {

    override fun compareTo(other: ExternalAccessConfig): Int {
        // Order is a String; numeric values are compared as numbers, others lexicographically.
        val mine = order.trim().toLongOrNull()
        val theirs = other.order.trim().toLongOrNull()
        // For example, "10" against " 9" compares as 10 > 9 numerically, but "10" against "a"
        // falls back to string order, using the untrimmed values.
        return if (mine != null && theirs != null) mine.compareTo(theirs) else order.compareTo(other.order)
    }
}
