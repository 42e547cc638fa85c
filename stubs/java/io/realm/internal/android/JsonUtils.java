// In-memory stand-in for Realm (io.realm.internal.android.JsonUtils), not Realm: the date parsing
// the generated proxies use for JSON input.
package io.realm.internal.android;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {

    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((\\d*)(?:[+-]\\d*)?\\)/");

    /**
     * Reads "/Date(milliseconds)/" (an offset after the number is ignored) or plain milliseconds.
     * Null or "" gives null.
     */
    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(date);
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        return new Date(Long.parseLong(date));
    }
}
