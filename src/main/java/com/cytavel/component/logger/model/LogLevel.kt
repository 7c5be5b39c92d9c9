package com.cytavel.component.logger.model

/**
 * Log levels, least severe first: a destination writes a message whose level is at or after its
 * minLevel in this order.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
