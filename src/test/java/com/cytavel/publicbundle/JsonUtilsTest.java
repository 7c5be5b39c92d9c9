package com.cytavel.publicbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.publicbundle.utils.JsonUtils;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class Item {
        public String guid;
        public int count;
    }

    @Test
    public void readsKnownFieldsAndSkipsUnknownOnes() {
        Item item = JsonUtils.fromJson("{\"guid\":\"a1\",\"count\":2,\"extra\":true}", Item.class);
        assertEquals("a1", item.guid);
        assertEquals(2, item.count);
    }

    @Test
    public void listsKeepTheirItemType() {
        Item source = new Item();
        source.guid = "b2";
        List<Item> items = JsonUtils.parseList("[" + JsonUtils.toJson(source) + "]", Item.class);
        assertEquals("b2", items.get(0).guid);
        Map<String, Object> map = JsonUtils.fromJson("{\"k\":1}", new TypeReference<Map<String, Object>>() {
        });
        assertEquals(1, map.get("k"));
    }

    @Test
    public void emptyOrBrokenInputGivesNull() {
        assertNull(JsonUtils.fromJson("", Item.class));
        assertNull(JsonUtils.fromJson("{broken", Item.class));
        assertNull(JsonUtils.fromJsonList(null, Item.class));
    }
}
