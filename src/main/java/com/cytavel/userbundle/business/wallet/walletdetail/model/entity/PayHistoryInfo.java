package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

/**
 * The answer of user.deposit.detail: one page of deposit records, newest first.
 */
public class PayHistoryInfo extends ArrayList<PayDetailInfo> {
}
