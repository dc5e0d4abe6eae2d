/*
 * Holds one Gson and one Parse query on the a_formV2 class in static fields, each created on first
 * request and then shared by every later caller.
 */
package ai.qik.net;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class ParseCache {

    private static ParseQuery<ParseObject> formQuery;
    private static Gson converter;

    public static Gson getConverter() {
        if (converter == null) {
            converter = new Gson();
        }
        return converter;
    }

    public static ParseQuery<ParseObject> getFormQuery() {
        if (formQuery == null) {
            // Later calls return this same query object, so constraints one caller adds stay on
            // it.
            formQuery = ParseQuery.getQuery("a_formV2");
        }

        return formQuery;
    }
}
