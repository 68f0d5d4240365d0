// Stand-in for the search platform's document field: a name and one or more values.
package renretia.model;

import java.util.Arrays;

public class Field {

    private String name;
    private final Value[] values;

    public Field(String name, Value[] values) {
        this.name = name;
        this.values = values;
    }

    public Field(String name, String[] values) {
        this(name, Arrays.stream(values).map(Value::new).toArray(Value[]::new));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value[] getValues() {
        return values;
    }

    public Value getValue() {
        return values[0];
    }
}
