package com.cytavel.bundlelibrary.business.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyBikeDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the settings screen builds its exit alert: message, confirm and cancel. */
    @Test
    public void buttonRunsItsListenerThenClosesTheDialog() {
        final List<Integer> clicks = new ArrayList<>();
        EasyBikeDialog dialog = new EasyBikeDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Log out now?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Log out now?",
                ((TextView) dialog.findViewById(R.id.easy_bike_dialog_message)).getText().toString());

        dialog.findViewById(R.id.easy_bike_dialog_positive).performClick();

        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unsetPartsAreHiddenAndAContentViewTakesTheirPlace() {
        EasyBikeDialog noticeDialog = new EasyBikeDialog.Builder(activity)
                .setMessage("Done")
                .setPositiveButton("OK", null)
                .create();
        assertEquals(View.GONE, noticeDialog.findViewById(R.id.easy_bike_dialog_title).getVisibility());
        assertEquals(View.GONE, noticeDialog.findViewById(R.id.easy_bike_dialog_negative).getVisibility());

        View content = new View(activity);
        EasyBikeDialog contentDialog = new EasyBikeDialog.Builder(activity)
                .setContentView(content)
                .setCancelable(false)
                .build();
        contentDialog.show();
        assertSame(content, ((ViewGroup) contentDialog.findViewById(android.R.id.content)).getChildAt(0));
        assertNull(contentDialog.findViewById(R.id.easy_bike_dialog_positive));
    }
}
