package com.cytavel.library.lego.protocol

/** Where a card's data came from; the order is the one getDataSourceIndex counts from 1. */
enum class LegoDataSource {
    FILL_DATA_SOURCE,
    CACHE_DATA_SOURCE,
    NET_DATA_SOURCE
}
