/*
 * Serializes Annotation, SavedQuery and Topic with their numeric ids written as JSON strings. Each
 * registered serializer turns the value into a tree with the mapper from ObjectMapperFactory, then
 * hands the tree to convertLongIdsToString. That method overwrites the top-level id and, when a
 * creator is present, the creator's id, and then writes the edited tree in place of the value.
 */
package renretia.social.provider.platform.service;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import renretia.social.model.Annotation;
import renretia.social.model.Profile;
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.util.ObjectMapperFactory;

public class PlatformJacksonModule extends SimpleModule {

    public PlatformJacksonModule() {
        // The three serializers differ only in their type; each needs a long getId and a Profile
        // getCreator.
        addSerializer(Annotation.class, new JsonSerializer<Annotation>() {
            @Override
            public void serialize(Annotation annotation, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
                ObjectMapper mapper = ObjectMapperFactory.get();
                ObjectNode object = mapper.valueToTree(annotation);
                convertLongIdsToString(annotation.getId(), annotation.getCreator(), object, jsonGenerator);
            }
        });

        addSerializer(SavedQuery.class, new JsonSerializer<SavedQuery>() {
            @Override
            public void serialize(SavedQuery savedQuery, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
                ObjectMapper mapper = ObjectMapperFactory.get();
                ObjectNode object = mapper.valueToTree(savedQuery);
                convertLongIdsToString(savedQuery.getId(), savedQuery.getCreator(), object, jsonGenerator);
            }
        });

        addSerializer(Topic.class, new JsonSerializer<Topic>() {
            @Override
            public void serialize(Topic topic, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
                ObjectMapper mapper = ObjectMapperFactory.get();
                ObjectNode object = mapper.valueToTree(topic);
                convertLongIdsToString(topic.getId(), topic.getCreator(), object, jsonGenerator);
            }
        });
    }

    /**
     * Rewrites ids in the tree already built from the value, so that a value such as 42 is written
     * as "42" rather than as a number.
     */
    private void convertLongIdsToString(long id, Profile creator, ObjectNode node, JsonGenerator jsonGenerator) throws IOException {
        // put replaces the numeric id field produced by valueToTree with its string form.
        node.put("id", String.valueOf(id));
        if (creator != null) {
            // The cast assumes a non-null creator was serialized as a JSON object under "creator";
            // with a null creator, that field keeps whatever the tree already holds.
            ObjectNode creatorNode = (ObjectNode) node.get("creator");
            creatorNode.put("id", String.valueOf(creator.getId()));
        }
        // Writes the edited tree as the output for the original value.
        jsonGenerator.writeObject(node);
    }
}
