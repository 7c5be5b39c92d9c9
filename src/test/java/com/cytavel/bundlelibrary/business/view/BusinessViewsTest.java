package com.cytavel.bundlelibrary.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessViewsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
    }

    @Test
    public void topBarActionsReachTheirListenersAndTitlesSwap() {
        TopBar topBar = new TopBar(activity);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                events.add("back");
            }
        });
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                events.add("right");
            }
        });
        topBar.setRightAction("Delete");
        topBar.findViewById(R.id.top_bar_left).performClick();
        topBar.findViewById(R.id.top_bar_right_action).performClick();
        assertEquals(List.of("back", "right"), events);

        TextView title = topBar.findViewById(R.id.top_bar_title);
        topBar.setTitle("Settings");
        assertEquals("Settings", title.getText().toString());
        topBar.setTitleImage(R.drawable.business_ic_back);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, topBar.findViewById(R.id.top_bar_title_image).getVisibility());

        topBar.setRightAction("");
        topBar.setRightImageResId(0);
        assertEquals(View.GONE, topBar.findViewById(R.id.top_bar_right_action).getVisibility());
        assertEquals(View.GONE, topBar.findViewById(R.id.top_bar_right_img).getVisibility());
    }

    @Test
    public void switchSetByCodeWithoutEventTellsNoListener() {
        SwitchButton switchButton = new SwitchButton(activity);
        switchButton.setOnCheckedChangeListener((button, isChecked) -> events.add("checked=" + isChecked));

        switchButton.setCheckedImmediatelyNoEvent(true);
        switchButton.setCheckedNoEvent(false);
        switchButton.toggle();

        assertTrue(switchButton.isChecked());
        assertEquals(List.of("checked=true"), events);
    }

    @Test
    public void noDoubleClickLetsOneClickThroughPerSecond() {
        View view = new View(activity);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                events.add("click");
            }
        });

        view.performClick();
        view.performClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        view.performClick();

        assertEquals(List.of("click", "click"), events);
    }
}
