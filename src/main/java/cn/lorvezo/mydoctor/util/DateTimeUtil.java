package cn.lorvezo.mydoctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

    /**
     * UTC time in the ISO 8601 form of upload-token expiries ("2017-01-01T08:00:00Z") to
     * milliseconds; 0 when the text does not parse.
     */
    public static long toMillis(String utcTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
