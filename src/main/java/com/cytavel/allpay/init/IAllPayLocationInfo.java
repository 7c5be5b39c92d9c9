package com.cytavel.allpay.init;

/** Supplied by the host: the area and city codes of where the user is, for pay requests. */
public interface IAllPayLocationInfo {
    String getAdCode();

    String getCityCode();
}
