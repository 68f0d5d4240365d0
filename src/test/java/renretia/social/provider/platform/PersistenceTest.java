/*
 * Checks the DAOs for topics, saved queries, profiles, annotated resources and ownership transfer
 * against the platform, and checks that store failures reach the caller. Each test starts from
 * InjectedTestBase's empty store with alice signed in, and signIn switches the user whose profile
 * owns later saves. storeUnmappable writes documents straight into the platform, so lookups can be
 * shown to skip them and return null rather than fail. assertIds compares id sets, while
 * assertKeys compares an ordered list.
 */
package renretia.social.provider.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import com.google.inject.Injector;

import org.junit.jupiter.api.Test;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Result;
import renretia.platform.Platform;
import renretia.platform.PlatformException;

import renretia.social.model.Bookmark;
import renretia.social.model.Comment;
import renretia.social.model.Profile;
import renretia.social.model.ResourceKey;
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.social.persistence.AnnotatedDAO;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.GenericAnnotationDAO;
import renretia.social.persistence.MigrationDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.persistence.criteria.TopicCriteria;
import renretia.social.provider.platform.persistence.ProfileDAOImpl;

class PersistenceTest extends InjectedTestBase {

    @Test
    void topicsAreSavedFoundAndDeleted() {
        TopicDAO dao = get(TopicDAO.class);
        // Alice saves a public topic and a private one, and bob saves a public one. The topic
        // helper puts all three in collection news, with path "/" plus the title.
        Topic open = dao.save(topic("open", false));
        Topic closed = dao.save(topic("closed", true));
        Profile bob = signIn("bob");
        Topic bobs = dao.save(topic("bobs", false));

        assertEquals("/closed", dao.get(closed.getId()).getPath());
        assertIds(Topic::getId, dao.findAll(), open, closed, bobs);
        assertIds(Topic::getId, dao.findByTitle("open"), open);
        assertEquals(open.getId(), dao.getByPath("/open").getId());
        // A private topic is hidden from a path lookup with no user, and from any user but its
        // creator.
        assertNull(dao.getByPath("/closed"));
        assertEquals(closed.getId(), dao.getByPath("/closed", alice).getId());
        assertNull(dao.getByPath("/closed", bob));
        assertEquals(closed.getId(), dao.getByTitleAndUser("closed", alice).getId());
        assertIds(Topic::getId, dao.findByUser(alice), open, closed);
        // All three topics are in news, yet the private one is left out of the criteria search.
        assertIds(Topic::getId, dao.find(new TopicCriteria(null, "news")), open, bobs);

        dao.delete(open);
        assertNull(dao.get(open.getId()));
        // Both documents get a non-numeric id, "/bad" and "/hidden", and the lookups below must
        // come back null instead of throwing.
        storeUnmappable("topic", "path", "/bad", "title", "bad", "private", "false", "creator__id", String.valueOf(alice.getId()));
        storeUnmappable("topic", "path", "/hidden", "private", "true", "creator__id", String.valueOf(alice.getId()));
        assertNull(dao.getByPath("/bad"));
        assertNull(dao.getByTitleAndUser("bad", alice));
        assertNull(dao.getByPath("/hidden", alice));
    }

    @Test
    void savedQueriesAreSavedFoundAndDeleted() {
        SavedQueryDAO dao = get(SavedQueryDAO.class);
        Topic topic = get(TopicDAO.class).save(topic("t", false));
        // Alice saves one query with no topic and one in the topic, and bob then saves one in the
        // same topic.
        SavedQuery plain = dao.save(savedQuery("plain", null));
        SavedQuery inTopic = dao.save(savedQuery("in", topic));
        Profile bob = signIn("bob");
        SavedQuery bobs = dao.save(savedQuery("bobs", topic));

        assertEquals("/search?q=plain", dao.get(plain.getId()).getQueryUrl());
        assertEquals(inTopic.getId(), dao.getByUserAndName(alice, "in").getId());
        assertNull(dao.getByUserAndName(bob, "in"));
        assertIds(SavedQuery::getId, dao.findByUser(alice), plain, inTopic);
        // A topic lookup spans users, so both alice's and bob's queries in the topic come back.
        assertIds(SavedQuery::getId, dao.findByTopic(topic), inTopic, bobs);
        assertIds(SavedQuery::getId, dao.findByUserAndTopic(bob, topic), bobs);

        dao.delete(plain);
        assertNull(dao.get(plain.getId()));
        // The unmappable query's id is its name, "bad", and bob owns it, so getByUserAndName must
        // skip it and return null.
        storeUnmappable("saved_query", "name", "bad", "creator__id", String.valueOf(bob.getId()));
        assertNull(dao.getByUserAndName(bob, "bad"));
    }

    @Test
    void profilesAreFoundByNormalisedUserIdAndDeleted() {
        ProfileDAO dao = get(ProfileDAO.class);
        // Lookups trim and ignore case: " Alice " and "ALICE" both reach the profile stored as
        // "alice", through the interface and through ProfileDAOImpl itself.
        assertEquals(alice.getId(), dao.findByUserId(" Alice ").getId());
        assertEquals(alice.getId(), get(ProfileDAOImpl.class).findByUserId("ALICE").getId());
        assertEquals("alice", dao.get(alice.getId()).getUserId());
        // Signing in again reuses the profile rather than making a second one.
        assertEquals(alice.getId(), signIn("alice").getId());

        dao.delete(alice.getId());
        assertNull(dao.get(alice.getId()));
        // Once the profile is deleted, the lookup by user id is expected to throw
        // NullPointerException, not to return null.
        assertThrows(NullPointerException.class, () -> dao.findByUserId("alice"));
    }

    @Test
    void annotatedResourcesAreTheKeysOfWhatWasAnnotated() {
        // The topic and the saved query are stored too, yet neither appears among the keys. Only
        // the bookmark at 1000 ms and the comment at 2000 ms do.
        Topic topic = get(TopicDAO.class).save(topic("t", false));
        get(SavedQueryDAO.class).save(savedQuery("q", topic));
        Bookmark bookmark = annotation(new Bookmark(), "urn:1", "news", topic);
        bookmark.setCreated(at(1000));
        get(BookmarkDAO.class).save(bookmark);
        Comment comment = annotation(new Comment(), "urn:2", null, null);
        comment.setCreated(at(2000));
        get(CommentDAO.class).save(comment);
        AnnotatedDAO dao = get(AnnotatedDAO.class);

        // Keys come newest first, and a null collection prints as "null" in the key string.
        assertKeys(dao.find(alice), "urn:2 null", "urn:1 news");
        assertKeys(dao.find(topic), "urn:1 news");
        // The window from 1500 to 2500 holds only the comment. A null start leaves the window open
        // below, so up to 1500 only the bookmark is found.
        assertKeys(dao.find(at(1500), at(2500)), "urn:2 null");
        assertKeys(dao.find(null, at(1500)), "urn:1 news");
        assertKeys(dao.find(at(500), alice), "urn:2 null", "urn:1 news");
    }

    @Test
    void ownershipPassesFromOneProfileToAnother() {
        get(TopicDAO.class).save(topic("t", true));
        get(SavedQueryDAO.class).save(savedQuery("q", null));
        get(BookmarkDAO.class).save(annotation(new Bookmark(), "urn:1", "news", null));
        get(CommentDAO.class).save(annotation(new Comment(), "urn:2", "news", null));
        // Bob's profile must exist before the transfer, so he is signed in after alice's four
        // saves.
        Profile bob = signIn("bob");

        get(MigrationDAO.class).transferOwnership(alice, bob);

        assertEquals(2, get(GenericAnnotationDAO.class).find(bob).size());
        assertEquals(1, get(SavedQueryDAO.class).findByUser(bob).size());
        assertEquals(1, get(TopicDAO.class).findByUser(bob).size());
        // Alice is left with empty lists, which equal List.of() whatever list type the DAO
        // returns.
        assertEquals(List.of(), get(GenericAnnotationDAO.class).find(alice));
        assertEquals(List.of(), get(SavedQueryDAO.class).findByUser(alice));
        assertEquals(List.of(), get(TopicDAO.class).findByUser(alice));
    }

    @Test
    void failedStoresReachTheCaller() {
        // Only store is overridden, so every save that reaches the platform throws.
        Platform down = new Platform() {
            @Override
            public void store(Content content) {
                throw new PlatformException("down", null);
            }
        };
        // Overrides the platform provider in a fresh injector so that every name resolves to the
        // failing platform, and the shared injector is left untouched.
        Injector failing = injectorWith(binder ->
                binder.bind(ConfiguredPlatformProvider.class).toInstance(new ConfiguredPlatformProvider() {
                    @Override
                    public Platform get(String name) {
                        return down;
                    }
                }));

        // Each save must let the PlatformException through rather than swallow it.
        assertThrows(PlatformException.class, () -> failing.getInstance(ProfileDAO.class).save(new Profile()));
        assertThrows(PlatformException.class, () -> failing.getInstance(TopicDAO.class).save(topic("t", false)));
        assertThrows(PlatformException.class, () -> failing.getInstance(SavedQueryDAO.class).save(savedQuery("q", null)));
        assertThrows(PlatformException.class, () -> failing.getInstance(BookmarkDAO.class).save(new Bookmark()));
    }

    /**
     * Stores a document of the given type and fields whose id is no number, so mapping it fails.
     */
    private void storeUnmappable(String type, String... fields) {
        // The first field's value doubles as the document id, so callers put a non-numeric value
        // first. Fields must come in name-value pairs, or the loop reads past the end of the
        // array.
        Result result = new Result();
        result.setId(fields[1]);
        result.addField(new Field("id", new String[]{fields[1]}));
        result.addField(new Field("type", new String[]{type}));
        for (int i = 0; i < fields.length; i += 2) {
            result.addField(new Field(fields[i], new String[]{fields[i + 1]}));
        }
        get(ConfiguredPlatformProvider.class).get("social").store(new Content(result));
    }

    private static SavedQuery savedQuery(String name, Topic topic) {
        SavedQuery savedQuery = new SavedQuery();
        savedQuery.setName(name);
        // The query url is built from the name, so the query named plain gets "/search?q=plain".
        savedQuery.setQueryUrl("/search?q=" + name);
        savedQuery.setTopic(topic);
        return savedQuery;
    }

    /**
     * SafeVarargs is needed because the expected items form a generic varargs array.
     */
    @SafeVarargs
    private static <T> void assertIds(ToLongFunction<T> id, Collection<T> found, T... expected) {
        assertEquals(Arrays.stream(expected).map(id::applyAsLong).collect(Collectors.toSet()),
                found.stream().map(id::applyAsLong).collect(Collectors.toSet()));
    }

    private static void assertKeys(Collection<ResourceKey> found, String... keys) {
        // Each key becomes "target collection", and the list is compared in order, so the DAO's
        // ordering is part of what is checked.
        assertEquals(List.of(keys), found.stream().map(key -> key.getTarget() + " " + key.getCollection()).collect(Collectors.toList()));
    }
}
