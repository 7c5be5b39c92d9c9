// Stand-in for the JSON Patch library relocated under com.cytavel.jsonpatch (not served in this
// form, over Jackson 1): applies an RFC 6902 patch (add, remove, replace, move, copy, test) to a
// copy of the source tree.
package com.cytavel.jsonpatch;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.NullNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.map.ObjectMapper;

public final class JsonPatch {
    private JsonPatch() {
    }

    public static JsonNode apply(JsonNode patch, JsonNode source, EnumSet<CompatibilityFlags> flags) {
        if (!patch.isArray()) {
            throw new IllegalArgumentException("a JSON patch is an array of operations");
        }
        JsonNode root = new ObjectMapper().valueToTree(source);
        for (JsonNode op : patch) {
            String name = op.path("op").getTextValue();
            List<String> path = parse(op.path("path").getTextValue());
            JsonNode value = op.get("value");
            if (value == null && flags.contains(CompatibilityFlags.MISSING_VALUES_AS_NULLS)) {
                value = NullNode.getInstance();
            }
            if ("add".equals(name)) {
                root = add(root, path, value);
            } else if ("remove".equals(name)) {
                root = remove(root, path, flags);
            } else if ("replace".equals(name)) {
                if (get(root, path) == null && !flags.contains(CompatibilityFlags.ALLOW_MISSING_TARGET_OBJECT_ON_REPLACE)) {
                    throw new IllegalArgumentException("missing target " + op.path("path").getTextValue());
                }
                root = add(remove(root, path, EnumSet.of(CompatibilityFlags.REMOVE_NONE_EXISTING_ARRAY_ELEMENT)), path, value);
            } else if ("move".equals(name) || "copy".equals(name)) {
                List<String> from = parse(op.path("from").getTextValue());
                JsonNode moved = get(root, from);
                if (moved == null) {
                    throw new IllegalArgumentException("missing source " + op.path("from").getTextValue());
                }
                if ("move".equals(name)) {
                    root = remove(root, from, flags);
                }
                root = add(root, path, moved);
            } else if ("test".equals(name)) {
                if (!String.valueOf(value).equals(String.valueOf(get(root, path)))) {
                    throw new IllegalArgumentException("test failed at " + op.path("path").getTextValue());
                }
            } else {
                throw new IllegalArgumentException("unknown op " + name);
            }
        }
        return root;
    }

    private static List<String> parse(String pointer) {
        List<String> parts = new ArrayList<>();
        if (pointer == null || pointer.isEmpty()) {
            return parts;
        }
        for (String part : pointer.substring(1).split("/", -1)) {
            parts.add(part.replace("~1", "/").replace("~0", "~"));
        }
        return parts;
    }

    private static JsonNode get(JsonNode root, List<String> path) {
        JsonNode node = root;
        for (String key : path) {
            if (node == null) {
                return null;
            }
            node = node.isArray() ? node.get(index(key, node.size())) : node.get(key);
        }
        return node;
    }

    private static int index(String key, int size) {
        return "-".equals(key) ? size : Integer.parseInt(key);
    }

    private static JsonNode add(JsonNode root, List<String> path, JsonNode value) {
        if (path.isEmpty()) {
            return value;
        }
        JsonNode parent = get(root, path.subList(0, path.size() - 1));
        String key = path.get(path.size() - 1);
        if (parent instanceof ArrayNode) {
            ((ArrayNode) parent).insert(index(key, parent.size()), value);
        } else if (parent instanceof ObjectNode) {
            ((ObjectNode) parent).put(key, value);
        } else {
            throw new IllegalArgumentException("no parent for /" + String.join("/", path));
        }
        return root;
    }

    private static JsonNode remove(JsonNode root, List<String> path, EnumSet<CompatibilityFlags> flags) {
        JsonNode parent = get(root, path.subList(0, Math.max(0, path.size() - 1)));
        String key = path.isEmpty() ? "" : path.get(path.size() - 1);
        if (parent instanceof ArrayNode) {
            int at = index(key, parent.size());
            if (at < parent.size()) {
                ((ArrayNode) parent).remove(at);
            } else if (!flags.contains(CompatibilityFlags.REMOVE_NONE_EXISTING_ARRAY_ELEMENT)) {
                throw new IllegalArgumentException("no element " + at);
            }
        } else if (parent instanceof ObjectNode) {
            ((ObjectNode) parent).remove(key);
        }
        return root;
    }
}
