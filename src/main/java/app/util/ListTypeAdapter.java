/*
 * Turns JSON into a plain List tree and back with Gson. read parses the input into a JsonElement
 * with the parent's adapter, then convert walks it and builds ArrayList, LinkedHashMap and
 * Integer, Long or Double leaves. write turns the list into a tree and writes that. Both
 * directions rely only on the Gson passed in.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a raw List the way Gson does, except that whole numbers come back as Integer (Long when
 * too big) instead of Double, so saved path ids can be unboxed as int. Writing is left to the
 * parent Gson.
 */
public class ListTypeAdapter extends TypeAdapter<List> {

    private final Gson parentGson;

    public ListTypeAdapter(Gson parentGson) {
        this.parentGson = parentGson;
    }

    @Override
    public void write(JsonWriter out, List value) throws IOException {
        parentGson.getAdapter(JsonElement.class).write(out, parentGson.toJsonTree(value));
    }

    @Override
    public List read(JsonReader in) throws IOException {
        // The top-level JSON must be an array or null; an object would come back as a Map and fail
        // this cast.
        return (List) convert(parentGson.getAdapter(JsonElement.class).read(in));
    }

    private Object convert(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(convert(item));
            }
            return list;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        // Whole-valued numbers become Integer when they fit, else Long. For example, 3.0 strips to
        // scale 0 and gives 3, and 3000000000 fails the int round trip and stays Long. 1E+3 has
        // scale -3 and gives 1000, while 2.5 keeps scale 1 and gives Double 2.5.
        if (element.getAsJsonPrimitive().isNumber()) {
            BigDecimal number = element.getAsBigDecimal();
            if (number.stripTrailingZeros().scale() <= 0) {
                long whole = number.longValue();
                return whole == (int) whole ? (Object) (int) whole : (Object) whole;
            }
            return number.doubleValue();
        }
        // Strings and booleans fall through to the parent Gson, which yields String and Boolean.
        return parentGson.fromJson(element, Object.class);
    }
}
