package com.cytavel.user.service.services.orderlist.inter;

import androidx.fragment.app.Fragment;

/**
 * A business module's page of past orders, shown under its business type's tab of the order list.
 */
public interface IOrderHistoryPage {

    int getBusinessType();

    Class<? extends Fragment> getFragmentClass();
}
