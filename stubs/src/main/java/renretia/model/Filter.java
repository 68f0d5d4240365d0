// Stand-in for the search platform's query filter: a field name and a value or a Range.
package renretia.model;

public class Filter {

    /**
     * VALUE marks a filter of which at least one, among a query's optional filters, must match.
     */
    public enum Optional { VALUE }

    private final String name;
    private final Object value;
    private Optional optional;

    public Filter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Optional getOptional() {
        return optional;
    }

    public void setOptional(Optional optional) {
        this.optional = optional;
    }
}
