package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * URL query parameters and JavaScript calls for the web pages.
 */
public final class UrlParamUtil {

    private UrlParamUtil() {
    }

    /**
     * The value of the query parameter key in url, or null when url has none.
     */
    public static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            // not a hierarchical URI, e.g. "mailto:"
            return null;
        }
    }

    /**
     * The call text "method(arg)" with value written as a JavaScript literal: strings quoted,
     * numbers, booleans and JSON as they are, null as no argument.
     */
    public static String buildJsCall(String method, Object value) {
        String arg;
        if (value == null) {
            arg = "";
        } else if (value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            arg = value.toString();
        } else {
            arg = JSONObject.quote(value.toString());
        }
        return method + "(" + arg + ")";
    }
}
