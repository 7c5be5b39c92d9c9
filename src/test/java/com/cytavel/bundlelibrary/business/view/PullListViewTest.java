package com.cytavel.bundlelibrary.business.view;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

    @Test
    public void theEndAsksForOnePageAtATimeAndNoneAfterTheLast() {
        PullListView list = new PullListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        int[] pulls = new int[1];
        list.setOnPullToRefreshListener(new PullListView.OnPullToRefreshListener() {
            @Override
            public void onPull() {
                pulls[0]++;
            }

            @Override
            public void onRefreshEnabled(boolean enabled) {
            }
        });

        list.onScroll(list, 0, 4, 4);
        list.onScroll(list, 0, 4, 4);
        assertEquals(1, pulls[0]);

        list.onPullFinish();
        list.onScroll(list, 0, 4, 4);
        assertEquals(2, pulls[0]);

        list.onPullNoMoreData();
        list.onScroll(list, 0, 4, 4);
        assertEquals(2, pulls[0]);
    }
}
