/*
 * Checks how social model objects become platform documents and back, how types and class names
 * convert, how the JSON mapper writes ids, and that generated ids are increasing and unique. The
 * mapping test stores the mapped document in the real platform and searches for it again, so it
 * covers the fields that survive storage, not only the mapper in memory.
 */
package renretia.social.provider.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.stream.LongStream;

import javax.ws.rs.core.MediaType;

import org.junit.jupiter.api.Test;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.model.Content;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.platform.Platform;
import renretia.social.model.Bookmark;
import renretia.social.model.Profile;
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.provider.platform.service.PlatformJsonResolver;

class MappingTest extends InjectedTestBase {

    @Test
    void aBookmarkWithCreatorAndTopicMapsToAResultAndBack() {
        // A private topic owned by carol (id 3) is attached to a bookmark by dave (id 4), so the
        // document must keep the two creators apart.
        Topic topic = topic("t", true);
        topic.setId(7);
        topic.setCreator(profile(3, "carol"));
        topic.setCreated(at(1000));
        Bookmark bookmark = annotation(new Bookmark(), "urn:1", "news", topic);
        bookmark.setId(9);
        bookmark.setCreator(profile(4, "dave"));
        bookmark.setCreated(at(2000));
        ResultMapper mapper = get(ResultMapper.class);

        Result result = mapper.map(bookmark);
        assertEquals("9", result.getId());
        assertEquals("bookmark", result.getFields().get(ResultMapper.TYPE).getValue().getActual());
        // The topic's creator id is flattened into the bookmark's own document as a long, while
        // the bookmark id itself is written as text.
        assertEquals(3L, result.getFields().get(ResultMapper.TOPIC_CREATOR_ID).getValue().getActual());

        Platform platform = get(ConfiguredPlatformProvider.class).get("social");
        platform.store(new Content(result));
        Query query = new Query();
        query.addFilter(new Filter(ResultMapper.ID, 9));
        Object mapped = mapper.map(platform.search(query).getResults().get(0));
        ObjectMapper json = new ObjectMapper();
        // After the store-and-search round trip, the Jackson tree of the mapped object must equal
        // the original's, topic and both creators included.
        assertEquals(json.valueToTree(bookmark), json.valueToTree(mapped));
    }

    @Test
    void typesAndClassNamesConvertBothWays() {
        ResultMapper mapper = get(ResultMapper.class);
        // A class's simple name converts to a snake case type, and a type converts back to a class
        // in renretia.social.model.
        assertEquals("saved_query", mapper.getType("SavedQuery"));
        assertEquals("renretia.social.model.SavedQuery", mapper.getFullyQualifiedClassName("saved_query"));
    }

    @Test
    void jsonWritesIdsAndCreatorIdsAsText() throws Exception {
        ObjectMapper json = get(PlatformJsonResolver.class).locateMapper(Object.class, MediaType.APPLICATION_JSON_TYPE);
        Bookmark bookmark = new Bookmark();
        Topic topic = new Topic();
        SavedQuery savedQuery = new SavedQuery();
        bookmark.setId(9);
        bookmark.setCreator(profile(4, "dave"));
        topic.setId(9);
        topic.setCreator(profile(4, "dave"));
        savedQuery.setId(9);
        savedQuery.setCreator(profile(4, "dave"));

        // Ids and creator ids are longs in the model, yet all three kinds must be written as JSON
        // strings such as "9" and "4".
        for (Object written : new Object[]{bookmark, topic, savedQuery}) {
            JsonNode node = json.readTree(json.writeValueAsString(written));
            assertEquals("9", node.get("id").textValue());
            assertEquals("4", node.get("creator").get("id").textValue());
        }
    }

    @Test
    void idsAreUniqueAndIncreasing() {
        IdGenerator generator = get(IdGenerator.class);
        long last = generator.generate();
        for (int i = 0; i < 20000; i++) {
            long next = generator.generate();
            // Each id must be strictly greater than the last, so no id repeats between calls on
            // one thread.
            assertTrue(next > last);
            last = next;
        }
        // Forty thousand ids made on parallel threads must all be distinct.
        assertEquals(40000, LongStream.range(0, 40000).parallel().map(i -> generator.generate()).distinct().count());
    }

    private static Profile profile(long id, String userId) {
        Profile profile = new Profile();
        profile.setId(id);
        profile.setUserId(userId);
        return profile;
    }
}
