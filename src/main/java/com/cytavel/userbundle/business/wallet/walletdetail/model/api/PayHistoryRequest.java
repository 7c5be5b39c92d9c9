/*
 * Describes a paged call to the user.deposit.detail action, whose reply is mapped to
 * PayHistoryInfo. Callers chain the setters to fill in the token, limit and offset.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api;

import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryRequest extends UserMustLoginApiRequest<PayHistoryInfo> {

    private String token;
    /**
     * limit and offset stay 0 unless they are set.
     */
    private int limit;
    private int offset;

    public PayHistoryRequest() {
        super("user.deposit.detail");
    }

    @Override
    public boolean canEqual(Object o) {
        // Only other PayHistoryRequest instances count as comparable.
        return o instanceof PayHistoryRequest;
    }

    @Override
    public Class<PayHistoryInfo> getDataClazz() {
        return PayHistoryInfo.class;
    }

    @Override
    public String getToken() {
        return token;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }


    @Override
    public PayHistoryRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PayHistoryRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public PayHistoryRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
