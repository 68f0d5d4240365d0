// Stand-in for the search platform's field value.
package renretia.model;

import java.util.Date;

import renretia.util.DateUtils;

public class Value {

    private final Object actual;

    public Value(Object actual) {
        this.actual = actual;
    }

    public Object getActual() {
        return actual;
    }

    /**
     * Dates as UTC text, everything else as its string form.
     */
    public String getActualAsString() {
        return actual instanceof Date ? DateUtils.getDateFormatInUTC().format((Date) actual) : String.valueOf(actual);
    }
}
