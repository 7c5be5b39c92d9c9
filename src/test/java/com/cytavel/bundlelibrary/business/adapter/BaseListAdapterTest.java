package com.cytavel.bundlelibrary.business.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    private int holdersCreated;

    private class TextAdapter extends BaseListAdapter<String, BaseListAdapter.ViewHolder> {
        TextAdapter(List<String> data) {
            super(data);
        }

        @Override
        public ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
            holdersCreated++;
            return new ViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onViewHolderUpdate(ViewHolder holder, int position) {
            ((TextView) holder.view).setText(getItem(position));
        }
    }

    @Test
    public void recycledRowKeepsItsHolderAndShowsTheNewItem() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        TextAdapter adapter = new TextAdapter(new ArrayList<>(List.of("a", "b")));
        adapter.addSource(List.of("c"));
        assertEquals(3, adapter.getCount());

        View row = adapter.getView(0, null, parent);
        View reused = adapter.getView(2, row, parent);

        assertSame(row, reused);
        assertEquals(1, holdersCreated);
        assertEquals("c", ((TextView) reused).getText().toString());
    }
}
