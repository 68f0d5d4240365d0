/*
 * Converts between flat `Result` records and social model beans in both directions, using Jackson
 * introspection and reflection. Reading picks the class from the `type` field and sets plain
 * properties through their setters. It regroups double-underscore keys into nested maps that
 * Jackson turns into child objects, dropping properties the child class rejects and retrying.
 * Writing lets Jackson turn the bean into a map, then flattens nested maps back into prefixed
 * fields and sets the `Result` id. The two naming methods translate between class names and type
 * strings and must stay inverse for a round trip.
 */
package renretia.social.provider.platform.mapper;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Field;
import renretia.model.Result;
import renretia.model.Value;
import renretia.util.ObjectMapperFactory;

public class ResultMapperImpl implements ResultMapper {

    private static final Logger logger = LoggerFactory.getLogger(ResultMapperImpl.class);
    /**
     * Shared static mapper from the factory. Its settings decide property names and whether
     * unknown properties make `convertValue` fail, which the retry in `childObject` depends on.
     */
    protected static ObjectMapper mapper = ObjectMapperFactory.get();

    @Override
    public Object map(Result result) {

        // Without a `type` field no class can be chosen, so the result maps to null rather than
        // failing.
        if (result == null || result.getFields().get(TYPE) == null) {
            return null;
        }

        String type = result.getFields().get(TYPE).getValue().getActualAsString();

        if (type.isEmpty()) {
            return null;
        }

        // Example: type `saved_query` instantiates `renretia.social.model.SavedQuery`; null comes
        // back when that class is absent or cannot be created.
        Object socialObject = newInstance(type);

        if (socialObject == null) {
            return null;
        }

        List<BeanPropertyDefinition> properties = getJavaBeanPropertyDefinitions(socialObject.getClass());
        // Keys are Java property names, each carrying the JSON name and the declared field type.
        // The declared type is then used as the setter's parameter type.
        Map<String, SocialEntityData> fields = getSocialFields(socialObject.getClass(), new HashMap<>(), properties);

        Map<String, Map<String, Object>> childObjectMap = new HashMap<>();
        // The sorted copy lets `subMap` select, as one contiguous range, all keys that share a
        // prefix.
        SortedMap<String, Field> resultFields = new TreeMap<>(result.getFields());

        for (Map.Entry<String, SocialEntityData> field : fields.entrySet()) {

            // A property is filled from a flat field only when its JSON name is an exact key;
            // otherwise its flattened children are gathered in the branch below.
            if (resultFields.containsKey(field.getValue().getJsonName())) {

                String methodName = SET_METHOD_PREFIX + StringUtils.capitalize(field.getKey());

                try {

                    // `getMethod` needs an exact parameter type match. A setter declared with a
                    // type other than the field's makes `getMethod` throw `NoSuchMethodException`,
                    // so the property is logged and skipped.
                    Method method = socialObject.getClass().getMethod(methodName, field.getValue().getType());
                    method.setAccessible(true);
                    Object value = resultFields.get(field.getValue().getJsonName()).getValue().getActual();

                    // Ids may arrive as strings; for example `"42"` becomes `42L` before the
                    // setter call. Only the property named `id` is converted this way.
                    if (field.getKey().equals(ID) && value instanceof String) {
                        value = Long.parseLong((String) value);
                    }
                    method.invoke(socialObject, value);

                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
                    logger.error("Unable to invoke {} in {}", methodName, socialObject.getClass().getName(), ex);
                }

            } else {

                // With no flat field matched, flattened sub-object fields such as "creator__id"
                // are collected instead. The prefix uses the JSON name, as the keys are written.
                String prefix = field.getValue().getJsonName() + FIELD_COMBINER;
                // The range from the prefix to the prefix plus the highest char covers every key
                // starting with it. For example, prefix `creator__` selects `creator__id` and
                // `creator__full_name`.
                SortedMap<String, Field> subMap = resultFields.subMap(prefix, prefix + Character.MAX_VALUE);

                if (!subMap.isEmpty()) {

                    Map<String, Object> childObjectFields = new HashMap<>();

                    subMap.forEach((k, v) -> {

                        // Cuts up to the first separator only, so `topic__creator__id` yields
                        // `creator__id`, which still contains the separator and is nested further.
                        String fieldName = k.substring(k.indexOf(FIELD_COMBINER) + FIELD_COMBINER.length()); // Strip prefix from the key

                        if (fieldName.contains(FIELD_COMBINER)) { // Check if this prefix sub object has more Field Combiner's, i.e. is a sub sub prefix Map
                            generateChildMaps (childObjectFields, fieldName.split(Pattern.quote(FIELD_COMBINER)), v);
                        } else {
                            childObjectFields.put(fieldName, v.getValue().getActual());
                        }
                    });

                    // Stored under the Java property name, so the loop below can look up its
                    // declared type in `fields`.
                    childObjectMap.put(field.getKey(), childObjectFields);
                }
            }
        }

        if (!childObjectMap.isEmpty()) {

            for (Map.Entry<String, Map<String, Object>> obj : childObjectMap.entrySet()) {
                // Each child map becomes an instance of the declared field type through Jackson,
                // then goes through the matching setter as flat values do.
                Class<?> clazz = fields.get(obj.getKey()).getType();
                Object childObject = childObject(childObjectMap.get(obj.getKey()), clazz);
                String methodName = SET_METHOD_PREFIX + StringUtils.capitalize(obj.getKey());

                try {

                    Method method = socialObject.getClass().getMethod(methodName, clazz);
                    method.setAccessible(true);
                    method.invoke(socialObject, childObject);

                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
                    logger.error("Unable to invoke {} in {}", methodName, socialObject.getClass().getName(), ex);
                }
            }
        }

        return socialObject;
    }

    private List<BeanPropertyDefinition> getJavaBeanPropertyDefinitions(Class<?> aClass) {

        // Serialization-side introspection yields the bean's properties with their external names,
        // reflecting any renaming Jackson sees on the class.
        JavaType javaType = mapper.getTypeFactory().constructType(aClass);
        BeanDescription beanDescription = mapper.getSerializationConfig().introspect(javaType);
        return beanDescription.findProperties();

    }


    /**
     * Generates the maps to create child objects for this entity. If the passed in fieldNames contains FIELD_COMBINER's, e.g. topic__foo__bar,  recursively keep building maps
     * @param childObjFields the map to add the child maps to
     * @param fieldNames the field name split on FIELD_COMBINER
     * @param field the field holding the value
     */
    private void generateChildMaps(Map<String, Object> childObjFields, String[] fieldNames, Field field) {

        SortedMap<String, Object> childMap;

        // Reuses a map built for an earlier key with the same first segment. Under `topic`, both
        // `creator__id` and `creator__full_name` land in one `creator` map.
        if (!childObjFields.containsKey(fieldNames[0])) {
            childMap = new TreeMap<>();
        } else { // We will already have a Map from a previous parsing of the object
            childMap = (SortedMap<String, Object>) childObjFields.get(fieldNames[0]);
        }

        childObjFields.put(fieldNames[0], childMap);

        if (fieldNames.length == 2) {   // We have just one prefix + Field Combiner to strip, e.g. just creator/topic
            // Also renames the `Field` object itself to the last segment; that object is shared
            // with the `Result` passed to `map`.
            field.setName(fieldNames[1]);
            childMap.put(fieldNames[1], field.getValue().getActual());

        } else { // We have more than one Field Combiner, e.g topic__creator__something, where the child object has a child object, so we need to recursively generate more Maps

            // Drops the segment just consumed: for example, `[creator, user, id]` recurses with
            // `[user, id]` into the `creator` map.
            String[] subArr = Arrays.copyOfRange(fieldNames, 1, fieldNames.length);
            generateChildMaps(childMap, subArr, field);

        }

    }

    private Object newInstance(String type) {

        String className = getFullyQualifiedClassName(type);

        try {

            // Requires an accessible no-argument constructor. Failures are logged and give null,
            // which `map` passes on as its result.
            return Class.forName(className).newInstance();

        } catch (ClassNotFoundException ex) {
            logger.error("Unable to find {}", className);
        } catch (InstantiationException | IllegalAccessException ex) {
            logger.error("Unable to instantiate {}", className);
        }

        return null;
    }

    private Map<String, SocialEntityData> getSocialFields(Class<?> socialClass, Map<String, SocialEntityData> fields, List<BeanPropertyDefinition> properties) {

        // Only fields declared on this class are scanned here; inherited fields are covered by the
        // recursive call below, which shares the same map and property list.
        Arrays.stream(socialClass.getDeclaredFields()).forEach(field -> {

            // Find matching Java property
            for (BeanPropertyDefinition property : properties) {

                // Matches by internal name, or by the accessor member's own name, which equals the
                // field name when Jackson reads the property straight from that field.
                if (property.getInternalName().equals(field.getName())
                        || property.getAccessor().getMember().getName().equals(field.getName())) {
                    // `put` overwrites, and subclass fields are scanned before superclass fields,
                    // so on a name clash the superclass entry is the one kept.
                    fields.put(property.getInternalName(), new SocialEntityData(property.getName(), field.getType()));
                    break;
                }
            }
        });

        // Recursion stops below `Object`, so `Object`'s own fields are never scanned.
        if (hasParentFields(socialClass)) {
            getSocialFields(socialClass.getSuperclass(), fields, properties);
        }

        return fields;

    }

    private boolean hasParentFields(Class<?> clazz) {
        return clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Object.class);
    }

    private Object childObject(Map<String, Object> map, Class<?> clazz) {

        try {
            // Jackson builds the child bean from the nested map; conversion failures reach here
            // wrapped in `IllegalArgumentException`.
            return mapper.convertValue(map, clazz);

        } catch (IllegalArgumentException ex) {

            if (ex.getCause() instanceof UnrecognizedPropertyException) {

                UnrecognizedPropertyException exception = (UnrecognizedPropertyException) ex.getCause();
                String unrecognizedField = exception.getPropertyName();

                logger.trace("Unrecognized property {} in {}", unrecognizedField, clazz);

                List<JsonMappingException.Reference> path = exception.getPath();

                // A path longer than one means the rejected property sits in a nested map. The
                // walk follows the reference names downward and removes the key whose name
                // matches.
                if (path.size() > 1) {

                    Map<String, Object> subMap = map;

                    for (JsonMappingException.Reference ref : path) {

                        if (ref.getFieldName().equals(unrecognizedField)) {
                            subMap.remove(unrecognizedField);

                        } else {

                            // Go into nested sub map
                            Object obj = subMap.get(ref.getFieldName());

                            if (obj instanceof Map) {
                                subMap = (Map) obj;
                            }
                        }
                    }

                } else {
                    map.remove(unrecognizedField);
                }

                // Retries with the pruned map; each pass removes one unrecognised property, so
                // three unknown keys take four conversion attempts.
                return childObject(map, clazz);
            }

            // Any other conversion failure propagates out of `map`.
            throw ex;
        }
    }

    @Override
    public Result map(Object obj) {

        // Jackson's view of the bean as nested maps; its keys are the JSON names the reading side
        // matches against.
        Map<String, Object> map = mapper.convertValue(obj, Map.class);
        Result result = new Result();
        // Example: class `SavedQuery` gives type `saved_query`.
        result.addField(new Field(TYPE, new String[]{getType(obj.getClass().getSimpleName())}));

        addToResult(result, map, "");

        return result;

    }

    private void addToResult(Result result, Map<String, Object> map, String prefix) {

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            // `created_epoch` is skipped at every nesting level, since the check uses the bare key
            // rather than the prefixed name.
            if (entry.getKey().equals(CREATED_EPOCH)) {
                continue;
            }

            String fieldName = prefix + entry.getKey();

            // Null values produce no field, so reading such a `Result` back leaves those
            // properties unset.
            if (entry.getValue() != null) {

                // Only the top-level `id` sets the `Result` id, and a `Long` becomes its decimal
                // string. Nested ids such as `creator__id` stay ordinary fields.
                if (entry.getKey().equals(ID) && prefix.isEmpty()) {
                    if (entry.getValue() instanceof Long) {
                        result.setId(String.valueOf(entry.getValue()));
                    } else {
                        result.setId((String) entry.getValue());
                    }
                }

                if (entry.getValue() instanceof Map) {
                    // Nested maps recurse with the key and separator prepended, so `creator.id`
                    // becomes `creator__id` and deeper levels keep chaining.
                    addToResult(result, (Map) entry.getValue(), fieldName + FIELD_COMBINER);
                } else {
                    result.addField(new Field(fieldName, new Value[]{new Value(entry.getValue())}));
                }

            }
        }
    }

    @Override
    public String getFullyQualifiedClassName(String type) {
        // Example: "saved_query" becomes "Saved Query", then "SavedQuery", giving
        // renretia.social.model.SavedQuery.
        return SOCIAL_MODEL_PACKAGE_ROOT + WordUtils.capitalize(type.replaceAll("_", " ")).replaceAll("\\s+","");
    }

    @Override
    public String getType(String className) {
        // Splits before each upper-case letter and joins the lower-cased parts with underscores,
        // so `SavedQuery` gives `saved_query`. Consecutive capitals split separately: `ABTest`
        // gives `a_b_test`, which `getFullyQualifiedClassName` maps back to `ABTest`.
        return String.join("_", Arrays.stream(className.split("(?=[A-Z])")).map(String::toLowerCase).collect(Collectors.toList()));
    }

    /**
     * Per-property pair: the JSON name used as the `Result` key, and the declared field type used
     * for setter lookup and child conversion.
     */
    private class SocialEntityData {

        private String jsonName;
        private Class<?> type;

        public SocialEntityData(String jsonName, Class<?> type) {
            this.jsonName = jsonName;
            this.type = type;
        }

        public String getJsonName() {
            return jsonName;
        }

        public Class<?> getType() {
            return type;
        }
    }
}
