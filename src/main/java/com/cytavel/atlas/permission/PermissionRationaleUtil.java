/*
 * Builds the text shown when permissions must be granted from settings: for each of four known
 * permissions found in the given list, one localized hint from the app's resources is appended,
 * each followed by a newline.
 */
package com.cytavel.atlas.permission;

import android.Manifest;
import android.content.Context;

import com.cytavel.atlas.application.App;
import com.cytavel.hellobikeatlas.R;

import java.util.List;

@Deprecated
public class PermissionRationaleUtil {

    public static String buildHintMessage(List<String> permissions) {

        StringBuilder hintMessage = new StringBuilder();

        Context context = App.getAppContext();

        // Hints come in this fixed order (read storage, write storage, fine location, phone
        // state), not in the list's order. Other permissions add nothing, so an empty list gives
        // an empty string.
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            hintMessage.append(context.getString(R.string.app_permission_read_storage_hint));
            hintMessage.append("\n");
        }

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hintMessage.append(context.getString(R.string.app_permission_write_storage_hint));
            hintMessage.append("\n");
        }

        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            hintMessage.append(context.getString(R.string.app_permission_fine_location_hint));
            hintMessage.append("\n");
        }

        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            hintMessage.append(context.getString(R.string.app_permission_read_phone_state_hint));
            hintMessage.append("\n");
        }

        return hintMessage.toString();
    }
}
