/*
 * Event carrying one open flag, which defaults to false when omitted.
 */
package com.cytavel.hitch.business.order.details.newdriver.entity

class PlayTTSEvent(val mIsOpen: Boolean = false)
