package com.cytavel.adapter.compose.constant

/**
 * The home page style that a composed view draws for.
 */
enum class HomeViewStyleEnum {
    HomepageStyle3_0
}
