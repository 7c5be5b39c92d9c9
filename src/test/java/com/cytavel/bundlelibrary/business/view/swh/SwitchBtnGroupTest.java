package com.cytavel.bundlelibrary.business.view.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchBtnGroupTest {

    private static TabItem tab(String name, int type) {
        TabItem item = new TabItem();
        item.setName(name);
        item.setType(type);
        return item;
    }

    @Test
    public void aClickOnAnotherTabSelectsItAndTellsTheListenerButSelectingByTypeDoesNot() {
        SwitchBtnGroup group = new SwitchBtnGroup(RuntimeEnvironment.getApplication());
        List<String> changes = new ArrayList<>();
        group.setOnSwitchChangedListener((index, item) -> changes.add(index + ":" + item.getType()));
        group.setDataSource(Arrays.asList(tab("Bike", 1), tab("Car", 2)));
        assertEquals(0, group.getSelectIndex());

        group.getChildAt(1).performClick();
        group.getChildAt(1).performClick();
        assertEquals(List.of("1:2"), changes);
        assertTrue(group.getChildAt(1).isSelected());

        group.setSelectIndexForType(1);
        assertEquals(0, group.getSelectIndex());
        assertEquals(List.of("1:2"), changes);
    }
}
