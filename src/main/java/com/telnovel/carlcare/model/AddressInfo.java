/*
 * Extracts a city name from a reverse-geocoding JSON response whose root holds a "status" string
 * and a "results" array of objects with "address_components". parseCity walks the results in
 * order, and for each one Gson turns the components into private Component records. It first looks
 * for a component typed as locality plus political, and only if none is found does it look for
 * administrative_area_level_1 plus political. The first match ends the whole search, so a region
 * in an earlier result wins over a locality in a later one.
 */
package com.telnovel.carlcare.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddressInfo {
    /**
     * Mirrors one entry of address_components; Gson fills it by field name, so long_name,
     * short_name and types must keep the spelling of the JSON keys.
     */
    private class Component {
        private String long_name;
        private String short_name;
        private ArrayList<String> types;
    }

    /**
     * Returns null for empty input, a non-object root, a status other than "OK", a missing key, or
     * no matching component, and also when an exception is printed, because strCity is assigned
     * only just before a return.
     */
    public static String parseCity(String jsonStr) {
        String strCity = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return strCity;
        }

        try {
            JsonParser parseObj = new JsonParser();
            JsonElement jsonObj = parseObj.parse(new String(jsonStr));
            if (null == jsonObj || !jsonObj.isJsonObject()) {
                return strCity;
            }

            JsonObject rootObj = jsonObj.getAsJsonObject();
            if (null == rootObj) {
                return strCity;
            }

            String strStatus = null;
            JsonElement jsonResults = null;
            // Both keys must be present, otherwise strStatus stays null and the next check returns
            // null.
            if (rootObj.has("status") && rootObj.has("results")) {
                strStatus = rootObj.get("status").getAsString();
                jsonResults = rootObj.get("results");
            }

            if (strStatus == null || !strStatus.equals("OK") || jsonResults == null) {
                return strCity;
            }

            // If "results" is not an array, this throws and the generic catch below turns it into
            // a null result.
            JsonArray resultArray = jsonResults.getAsJsonArray();
            if (resultArray == null || resultArray.size() < 1) {
                return strCity;
            }

            for (int i = 0; i < resultArray.size(); i++) {
                JsonElement elementOfResult = resultArray.get(i);
                if (elementOfResult == null || elementOfResult.isJsonNull()) {
                    continue;
                }

                JsonObject objOfResult = elementOfResult.getAsJsonObject();
                String item1 = null;
                String item2 = null;

                if (objOfResult.has("address_components")) {
                    JsonArray address_components = objOfResult.get("address_components").getAsJsonArray();
                    if (address_components == null || address_components.size() < 1) {
                        continue;
                    }

                    Gson gson = new Gson();
                    // The TypeToken captures the generic list type, so Gson builds Component
                    // objects rather than maps.
                    Type type = new TypeToken<ArrayList<Component>>() {}.getType();
                    ArrayList<Component> components = gson.fromJson(address_components.toString(), type);

                    if (components == null || components.size() < 1) {
                        continue;
                    }

                    for (Component comp : components) {
                        // Only components with exactly two type tags are considered, e.g.
                        // ["locality","political"] passes, while a three-tag entry is skipped even
                        // if it contains locality.
                        if (comp == null || comp.types == null || comp.types.size() != 2) {
                            continue;
                        }
                        item1 = comp.types.get(0);
                        item2 = comp.types.get(1);
                        if (item1 == null || item2 == null) {
                            continue;
                        }

                        // Either order of the two tags matches; the short_name is returned as is,
                        // even when empty.
                        if ((item1.equals("locality") && item2.equals("political")) ||
                                (item1.equals("political") && item2.equals("locality"))) {
                            strCity = comp.short_name;
                            return strCity;
                        }
                    }

                    // Second pass over the same components, reached only when this result had no
                    // locality.
                    for (Component comp : components) {
                        if (comp == null || comp.types == null || comp.types.size() != 2) {
                            continue;
                        }
                        item1 = comp.types.get(0);
                        item2 = comp.types.get(1);
                        if (item1 == null || item2 == null) {
                            continue;
                        }

                        if ((item1.equals("administrative_area_level_1") && item2.equals("political")) ||
                                (item1.equals("political") && item2.equals("administrative_area_level_1"))) {
                            strCity = comp.short_name;
                            // For the region fallback, an empty short_name gives way to long_name.
                            if (TextUtils.isEmpty(strCity)) {
                                strCity = comp.long_name;
                            }
                            return strCity;
                        }
                    }
                } else {
                    // Results without address_components are skipped, not treated as failures.
                    continue;
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON ends the search here and the method returns null.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strCity;
    }
}
