/*
 * Keeps every map overlay item created by the bundle in one lazily created singleton, keyed by
 * cover id. Removal methods first ask the item to take itself off the map and drop the entry only
 * when removeFromMap returns true. An item that reports nothing removed, such as a circle that was
 * never drawn, therefore stays cached. Type-based methods match CoverType.getType() against four
 * fixed strings and check each entry's class with instanceof. Tag filters compare
 * case-insensitively, and an item without a tag counts as matching any tag.
 */
package com.cytavel.mapbundle.cover;

import android.text.TextUtils;

import com.cytavel.mapbundle.cover.circle.CoverCircleItem;
import com.cytavel.mapbundle.cover.data.CoverType;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.cover.polygon.PolygonItem;
import com.cytavel.mapbundle.cover.polyline.PolylineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description:缓存已经创建的各类CoverItem项目
 */
public class CoverCache {

    /**
     * Stays null until the first putItem, and each reader returns early (or returns null) while it
     * is null.
     */
    private HashMap<String, ICoverItem> items;

    private static CoverCache instance;

    /**
     * Lazy singleton: the first call creates the instance, and later calls return the same one.
     */
    public static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }

    public void putItem(String key, ICoverItem item) {
        if (items == null) {
            items = new HashMap<>();
        }
        // If the key is already present, the old overlay is taken off the map first; if its
        // removeFromMap returns false the entry remains, but the put below still overwrites it.
        if (items.containsKey(key)) {
            removeItem(key);
        }
        items.put(key, item);
    }

    public void removeItem(String key) {
        if (items == null) {
            return;
        }
        // The entry is dropped only when the item actually removed something from the map.
        if (items.containsKey(key)
                && items.get(key).removeFromMap()) {
            items.remove(key);
        }
    }

    public void clearAll() {
        if (items == null) {
            return;
        }
        // Removal goes through the iterator so the map can be changed while it is being traversed.
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ICoverItem value = (ICoverItem) entry.getValue();
            if (value.removeFromMap()) {
                iter.remove();
            }
        }
    }

    public void removeAllMarkers() {
        // A null tag makes tagLegal true for every item, so every marker is removed whatever its
        // tag.
        removeItemsOfType(null, CoverType.coverMarker());
    }

    public void removeAllPolygons() {
        removeItemsOfType(null, CoverType.coverPolygon());
    }

    public void removeMarkersByTag(String tag) {
        removeItemsOfType(tag, CoverType.coverMarker());
    }

    public void removePolygonsByTag(String tag) {
        removeItemsOfType(tag, CoverType.coverPolygon());
    }

    /**
     * Removes the cached items of one type whose tag passes the tag filter, for each of marker,
     * polygon, polyline and circle.
     */
    public void removeItemsOfType(String tag, CoverType coverType) {
        if (items == null) {
            return;
        }
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ICoverItem value = (ICoverItem) entry.getValue();

            // Example with tag "bike": an item tagged "BIKE" matches, an item with a null or empty
            // tag matches, and an item tagged "car" is kept.
            boolean tagLegal = TextUtils.isEmpty(tag)
                    || tag.equalsIgnoreCase(value.getTag())
                    || TextUtils.isEmpty(value.getTag());

            // A type string other than these four removes nothing.
            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (value instanceof MarkerItem
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (value instanceof PolygonItem
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (value instanceof PolylineItem
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (value instanceof CoverCircleItem
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            }
        }
    }

    public void removePolylinesByTag(String tag) {
        removeItemsOfType(tag, CoverType.coverPolyline());
    }

    public void removeMarkersNotIn(ArrayList<String> objIds) {
        // A null tag means the filter is by id only.
        removeItemsExcept(null, objIds, CoverType.coverMarker());
    }

    public void removeMarkersExcept(String mTag, ArrayList<String> ids) {
        removeItemsExcept(mTag, ids, CoverType.coverMarker());
    }

    public void removePolygonsExcept(String mTag, ArrayList<String> ids) {
        removeItemsExcept(mTag, ids, CoverType.coverPolygon());
    }

    public void removePolylinesExcept(String mTag, ArrayList<String> ids) {
        removeItemsExcept(mTag, ids, CoverType.coverPolyline());
    }

    public void removeCirclesExcept(String mTag, ArrayList<String> ids) {
        removeItemsExcept(mTag, ids, CoverType.coverCircle());
    }

    public void removePolygonsNotIn(ArrayList<String> objIds) {
        removeItemsExcept(null, objIds, CoverType.coverPolygon());
    }

    /**
     * Removes items of the given type whose key is not in objIds and whose tag passes the filter;
     * objIds must be non-null whenever an item of that type is cached. Example: markers "m1" and
     * "m2" with ids ["m1"] removes only "m2".
     */
    public void removeItemsExcept(String tag, ArrayList<String> objIds, CoverType coverType) {
        if (items == null) {
            return;
        }
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            ICoverItem value = (ICoverItem) entry.getValue();

            // Same tag rule as removeItemsOfType: an untagged item is removed under any tag.
            boolean tagLegal = TextUtils.isEmpty(tag)
                    || tag.equalsIgnoreCase(value.getTag())
                    || TextUtils.isEmpty(value.getTag());

            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (value instanceof MarkerItem
                        && !objIds.contains(key)
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }

            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (value instanceof PolygonItem
                        && !objIds.contains(key)
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (value instanceof PolylineItem
                        && !objIds.contains(key)
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (value instanceof CoverCircleItem
                        && !objIds.contains(key)
                        && tagLegal
                        && value.removeFromMap()) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Ignores type and tag and keeps only the items whose keys are listed.
     */
    public void removeItemsNotIn(ArrayList<String> objIds) {
        if (items == null) {
            return;
        }
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            ICoverItem value = (ICoverItem) entry.getValue();
            // The membership check runs first, so kept items are never asked to remove themselves.
            if (!objIds.contains(key)
                    && value.removeFromMap()) {
                iter.remove();
            }
        }
    }

    /**
     * The cast to T is unchecked, so a caller that asks for a narrower subclass than the stored
     * items gets a ClassCastException when it reads the list.
     */
    public <T extends MarkerItem> ArrayList<T> getMarkers() {
        return getItemsOfType(CoverType.coverMarker());
    }

    public <T extends PolygonItem> ArrayList<T> getPolygons() {
        return getItemsOfType(CoverType.coverPolygon());
    }

    public <T extends CoverCircleItem> ArrayList<T> getCircles() {
        return getItemsOfType(CoverType.coverCircle());
    }

    /**
     * Returns null if nothing was ever cached; otherwise returns a new list, which is empty when
     * no item matches or the type string is unknown.
     */
    public <T extends ICoverItem> ArrayList<T> getItemsOfType(CoverType coverType) {
        if (items == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            T value = (T) entry.getValue();

            if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (value instanceof PolygonItem) {
                    list.add(value);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (value instanceof MarkerItem) {
                    list.add(value);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (value instanceof PolylineItem) {
                    list.add(value);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (value instanceof CoverCircleItem) {
                    list.add(value);
                }
            }

        }
        return list;
    }

    /**
     * Returns null for an empty tag or an empty cache. Only items whose tag equals the given tag,
     * ignoring case, are returned, so untagged items are not included here, although the removal
     * filters do include them.
     */
    public <T extends ICoverItem> ArrayList<T> getItemsByTag(String tag) {
        if (items == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Iterator iter = items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            T value = (T) entry.getValue();

            if (tag.equalsIgnoreCase(value.getTag())) {
                list.add(value);
            }

        }
        return list;
    }

    /**
     * Returns null when the id is absent; the cast to T is unchecked.
     */
    public <T extends ICoverItem> T getItem(String coverId) {
        if (items == null) {
            return null;
        }
        if (!items.containsKey(coverId)) {
            return null;
        }
        return (T) items.get(coverId);
    }

}
