package com.cytavel.allpay.base.view.paysign

/** The type of the pay views that show a channel's sign (withhold) offer. */
interface IPaySignView
