/*
 * Pairs one main option with its sub-options, both empty by default.
 */
package com.cytavel.express.repo.deliver.model.res

class RemarkInfo(
    var mainOption: String = "",
    var subOption: List<String> = emptyList()
)
