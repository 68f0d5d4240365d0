// Stand-in for the host's date helpers.
package renretia.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {

    /**
     * A new format on each call, since SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getDateFormatInUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }
}
