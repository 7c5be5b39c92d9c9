/*
 * Builds a fixed static list of menu items once, at class load, with one item per entry in titles,
 * and also indexes them by id in a map. Each item's id is its position as a string, and its
 * details text gains one extra line per position.
 */
package com.cytavel.map.test.placeholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceholderContent {

    public static final List<PlaceholderItem> items = new ArrayList<PlaceholderItem>();
    public static final Map<String, PlaceholderItem> itemsById = new HashMap<String, PlaceholderItem>();
    private static final String[] titles = {"导航测试", "逆地理测试", "逆地理数据查看", "逆地理缓存信息查看", "定位获取",
            "定位信息查看", "POI测试", "路径测试", "司乘同显","定位模拟","上车点测试"};
    private static final int titleCount = titles.length;
    static {
        // Ids run from 0 to titleCount-1, so with the eleven titles they go from "0" to "10".
        for (int i = 0; i < titleCount; i++) {
            addItem(createItem(i));
        }
    }

    private static PlaceholderItem createItem(int position) {
        return new PlaceholderItem(String.valueOf(position), titles[position], buildDetails(position));
    }

    private static void addItem(PlaceholderItem item) {
        items.add(item);
        itemsById.put(item.itemId, item);
    }

    private static String buildDetails(int position) {
        StringBuilder ret = new StringBuilder();
        ret.append("Details about Item: ").append(position);
        // Position 2 yields the header line followed by two "More details" lines, and position 0
        // yields only the header.
        for (int i = 0; i < position; i++) {
            ret.append("\nMore details information here.");
        }
        return ret.toString();
    }

    public static class PlaceholderItem {
        public final String itemId;
        public final String title;
        public final String details;

        public PlaceholderItem(String itemId, String title, String details) {
            this.itemId = itemId;
            this.title = title;
            this.details = details;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
