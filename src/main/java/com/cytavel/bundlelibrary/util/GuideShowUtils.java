package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.hellobikeatlas.R;

/**
 * Shows a how-to guide: a picture with its title and message, closed by its button.
 */
public class GuideShowUtils {

    private static final GuideShowUtils INSTANCE = new GuideShowUtils();

    public static GuideShowUtils getInstance() {
        return INSTANCE;
    }

    public void showGuide(Activity activity, String title, String message, int imageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        new EasyBikeDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(image)
                .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
