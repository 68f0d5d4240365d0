// Stand-in for the search platform's document.
package renretia.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Result {

    private String id;
    private final Map<String, Field> fields = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.put(field.getName(), field);
    }
}
