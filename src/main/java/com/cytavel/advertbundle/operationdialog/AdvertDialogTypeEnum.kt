package com.cytavel.advertbundle.operationdialog

/** The kinds of business dialog that AdvertDialogFactory makes: the falling red packet and the order-share red packet. */
enum class AdvertDialogTypeEnum {
    FALL_RED_PACKET_DIALOG,
    SHARE_RED_PACKET_DIALOG
}
