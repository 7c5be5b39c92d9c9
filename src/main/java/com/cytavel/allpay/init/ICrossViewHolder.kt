package com.cytavel.allpay.init

/** Supplied by the host: opens pages of other modules for the pay SDK (AllPayConfig.crossViewHolder). */
interface ICrossViewHolder
