package com.cytavel.vehicle.middle.evaluation.config

/** How a star bar is used: EDIT lets the user pick a score, READ only shows one. */
enum class OperatorType {
    EDIT,
    READ
}
