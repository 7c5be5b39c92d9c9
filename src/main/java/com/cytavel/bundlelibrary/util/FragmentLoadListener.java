package com.cytavel.bundlelibrary.util;

import androidx.fragment.app.Fragment;

/**
 * Told about a fragment that FragmentManagementUtil is about to add, before the transaction is
 * committed, so that the caller can still set its arguments or wire it up.
 */
public interface FragmentLoadListener {

    void preLoad(Fragment targetFragment);
}
