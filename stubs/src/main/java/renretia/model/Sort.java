// Stand-in for the search platform's sort on one field.
package renretia.model;

public class Sort {

    public enum Order { ASCENDING, DESCENDING }

    private final String field;
    private final Order order;

    public Sort(String field, Order order) {
        this.field = field;
        this.order = order;
    }

    public String getField() {
        return field;
    }

    public Order getOrder() {
        return order;
    }
}
