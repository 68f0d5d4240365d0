/*
 * Declares the contract for converting between generic `Result` records and social model objects,
 * together with the key vocabulary both directions share. Nested objects are flattened into
 * `Result` fields whose names join path segments with a double underscore. The constants below
 * therefore name both flat keys and composite keys, down to two levels as in `topic__creator__id`.
 */
package renretia.social.provider.platform.mapper;

import renretia.model.Result;

public interface ResultMapper {

    /**
     * Separator between a parent property and a nested property in flattened keys. The
     * implementation splits keys on it, so a property name containing it would be read as nested.
     */
    String FIELD_COMBINER = "__";
    String SET_METHOD_PREFIX = "set";
    /**
     * Ends with the dot so a PascalCase class name can be appended directly.
     */
    String SOCIAL_MODEL_PACKAGE_ROOT = "renretia.social.model.";

    String ID = "id";
    String TYPE = "type";
    String CREATED = "created";
    /**
     * The implementation skips this key at every level when writing a `Result`.
     */
    String CREATED_EPOCH = "created_epoch";
    String CREATOR = "creator";
    String USER_ID = "user_id";
    String FULL_NAME = "full_name";
    String TOPIC = "topic";
    String ANONYMOUS = "anonymous";
    String COLLECTION = "collection";
    String NAMESPACE = "namespace";
    String TARGET = "target";
    String NAME = "name";
    String TITLE = "title";
    String PATH = "path";
    String URL = "url";
    String PRIVATE = "private";
    String ACCESSIBILITY = "accessibility";
    String DESCRIPTION = "description";
    String TEXT = "text";
    String QUERY_URL = "query_url";

    String CREATOR_ID = CREATOR + FIELD_COMBINER + ID;
    String CREATOR_ANONYMOUS = CREATOR + FIELD_COMBINER + ANONYMOUS;
    String CREATOR_FULL_NAME = CREATOR + FIELD_COMBINER + FULL_NAME;
    String CREATOR_USER_ID = CREATOR + FIELD_COMBINER + USER_ID;

    String TOPIC_ID = TOPIC + FIELD_COMBINER + ID;
    String TOPIC_NAMESPACE = TOPIC + FIELD_COMBINER + NAMESPACE;
    String TOPIC_TITLE = TOPIC + FIELD_COMBINER + TITLE;
    String TOPIC_PATH = TOPIC + FIELD_COMBINER + PATH;
    String TOPIC_COLLECTION = TOPIC + FIELD_COMBINER + COLLECTION;
    String TOPIC_PRIVATE = TOPIC + FIELD_COMBINER + PRIVATE;
    String TOPIC_DESCRIPTION = TOPIC + FIELD_COMBINER + DESCRIPTION;
    String TOPIC_ACCESSIBILITY = TOPIC + FIELD_COMBINER + ACCESSIBILITY;
    String TOPIC_CREATED = TOPIC + FIELD_COMBINER + CREATED;

    /**
     * Three-part key for a topic's creator. Reading turns it into a map under `topic`, holding a
     * map under `creator`, holding `id`.
     */
    String TOPIC_CREATOR_ID = TOPIC + FIELD_COMBINER + CREATOR + FIELD_COMBINER + ID;
    String TOPIC_CREATOR_FULL_NAME = TOPIC + FIELD_COMBINER + CREATOR + FIELD_COMBINER + FULL_NAME;
    String TOPIC_CREATOR_USER_ID = TOPIC + FIELD_COMBINER + CREATOR + FIELD_COMBINER + USER_ID;
    String TOPIC_CREATOR_ANONYMOUS = TOPIC + FIELD_COMBINER + CREATOR + FIELD_COMBINER + ANONYMOUS;

    /**
     * Reading direction: builds the model object whose class comes from the `type` field, giving
     * null when no class can be chosen or created.
     */
    Object map(Result result);

    /**
     * Writing direction: flattens an object into fields, adding a `type` field derived from the
     * object's simple class name.
     */
    Result map(Object obj);

    /**
     * Get the fully qualified social model class name given the class 'type', e.g. renretia.social.model.SavedQuery for saved_query.
     */
    String getFullyQualifiedClassName(String type);

    /**
     * Transforms a class name into a lower case, underscore separated string
     */
    String getType(String className);

}
