package com.cytavel.poi.business.search.poi.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the POI address list; its item type picks the row layout of HLPHPOIAddressListAdapter
 * (0 an address, 1 the common-address bar, 2 a tip).
 */
interface IHLPHPOIAddressListItemBaseState : MultiItemEntity
