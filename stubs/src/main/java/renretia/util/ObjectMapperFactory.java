// Stand-in for the host's JSON mapper factory.
package renretia.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperFactory {

    /**
     * A new mapper on every call, writing dates as UTC text.
     */
    public static ObjectMapper get() {
        return new ObjectMapper().setDateFormat(DateUtils.getDateFormatInUTC());
    }
}
