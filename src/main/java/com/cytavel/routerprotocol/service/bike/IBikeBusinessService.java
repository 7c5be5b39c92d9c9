/*
 * Contract for bike business entry points. It can launch with a Bundle, optionally return a Bundle
 * through IResponse, and resolve a Fragment class from an integer code.
 */
package com.cytavel.routerprotocol.service.bike;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IBikeBusinessService {

    int FRAGMENT_REQUEST_CODE = 0x11;

    int FRAGMENT_SUB_CODE_FIRST = 0x110;
    int FRAGMENT_SUB_CODE_SECOND = 0x111;

    /**
     * Source-only marker with no value list, so it does not limit which ints compile for
     * getFragmentClass.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BikeBusinessFragment {}


    interface IResponse {
        void onResult(Bundle bundle);
    }


    void launch(Context context, Bundle bundle);

    void launchWithResponse(Context context, Bundle bundle , IResponse iResponse);


    Class<? extends Fragment> getFragmentClass(@BikeBusinessFragment int fragmentCode);

}
