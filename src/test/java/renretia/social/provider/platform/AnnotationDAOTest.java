/*
 * Exercises the annotation DAOs against the platform through the injector from InjectedTestBase,
 * where each test starts on an empty store with alice signed in and every posted event recorded.
 * saveGetDelete runs the same round trip for bookmarks, comments, links and tags, and checks that
 * saving and deleting each post exactly one event of its own type. Other tests switch the current
 * user with signIn to check how finds, counts and bulk deletes split annotations by target, user,
 * topic, collection and type, and how GenericAnnotationDAO spans all annotation types.
 */
package renretia.social.provider.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import renretia.social.event.BookmarkCreated;
import renretia.social.event.BookmarkDeleted;
import renretia.social.event.CommentCreated;
import renretia.social.event.CommentDeleted;
import renretia.social.event.LinkCreated;
import renretia.social.event.LinkDeleted;
import renretia.social.event.TagCreated;
import renretia.social.event.TagDeleted;
import renretia.social.model.Annotation;
import renretia.social.model.Bookmark;
import renretia.social.model.Comment;
import renretia.social.model.Link;
import renretia.social.model.Profile;
import renretia.social.model.SavedQuery;
import renretia.social.model.Tag;
import renretia.social.model.Topic;
import renretia.social.persistence.AnnotationDAO;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.GenericAnnotationDAO;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.persistence.criteria.AnnotationCriteria;

class AnnotationDAOTest extends InjectedTestBase {

    @Test
    void bookmarksAreSavedFoundAndDeletedWithTheirEvents() {
        saveGetDelete(get(BookmarkDAO.class), new Bookmark(), BookmarkCreated.class, BookmarkDeleted.class);
    }

    @Test
    void commentsAreSavedFoundAndDeletedWithTheirEvents() {
        Comment comment = new Comment();
        comment.setText("well put");
        saveGetDelete(get(CommentDAO.class), comment, CommentCreated.class, CommentDeleted.class);
    }

    @Test
    void linksAreSavedFoundAndDeletedWithTheirEvents() {
        Link link = new Link();
        link.setUrl("urn:elsewhere");
        saveGetDelete(get(LinkDAO.class), link, LinkCreated.class, LinkDeleted.class);
    }

    @Test
    void tagsAreSavedFoundAndDeletedWithTheirEvents() {
        Tag tag = new Tag();
        tag.setName("history");
        saveGetDelete(get(TagDAO.class), tag, TagCreated.class, TagDeleted.class);
    }

    /**
     * Saves the annotation on urn:1 in collection news with no topic. Creator and creation date
     * are not set here, so the save itself must fill them in from the signed-in profile (alice)
     * and the clock.
     */
    private <T extends Annotation> void saveGetDelete(AnnotationDAO<T> dao, T annotation, Class<?> created, Class<?> deleted) {
        T saved = dao.save(annotation(annotation, "urn:1", "news", null));
        assertTrue(saved.getId() > 0);
        assertEquals(alice.getId(), saved.getCreator().getId());
        assertNotNull(saved.getCreated());

        T found = dao.get(saved.getId());
        ObjectMapper mapper = new ObjectMapper();
        // Comparing Jackson trees checks every serialised property of the reloaded annotation, not
        // just the id.
        assertEquals(mapper.valueToTree(saved), mapper.valueToTree(found));

        dao.delete(found);
        assertNull(dao.get(saved.getId()));
        // The list must hold exactly the created event and then the deleted event, so neither the
        // sign-in during setup nor the get may post any event.
        assertEquals(List.of(created, deleted), events.stream().map(Object::getClass).collect(Collectors.toList()));
    }

    @Test
    void findsByTargetUserAndTopicKeepingPrivateTopicsToTheirUser() {
        Topic shared = get(TopicDAO.class).save(topic("shared", false));
        Topic own = get(TopicDAO.class).save(topic("own", true));
        BookmarkDAO dao = get(BookmarkDAO.class);
        // Alice bookmarks urn:1 in the public topic and urn:2 in her private one. Bob then
        // bookmarks the same targets in the same topics, and his comment on urn:1 must never show
        // up in the bookmark finds.
        Bookmark alicesShared = dao.save(annotation(new Bookmark(), "urn:1", "news", shared));
        Bookmark alicesOwn = dao.save(annotation(new Bookmark(), "urn:2", "news", own));
        signIn("bob");
        Bookmark bobsShared = dao.save(annotation(new Bookmark(), "urn:1", "news", shared));
        dao.save(annotation(new Bookmark(), "urn:2", "news", own));
        get(CommentDAO.class).save(annotation(new Comment(), "urn:1", "news", shared));

        assertIds(dao.find("urn:1"), alicesShared, bobsShared);
        assertIds(dao.find(alice), alicesShared, alicesOwn);
        assertIds(dao.find(shared), alicesShared, bobsShared);
        // With a user and a public topic, bob's bookmark still comes back. Only in the private
        // topic own does the user narrow the result, which leaves bob's bookmark there out.
        assertIds(dao.find(null, alice, shared), alicesShared, bobsShared);
        assertIds(dao.find(null, alice, own), alicesOwn);
        // With target, user and topic all null, nothing is found rather than every bookmark.
        assertIds(dao.find(null, null, null));
    }

    @Test
    void findByCriteriaPagesNewestFirstLeavingTheOffsetOut() {
        BookmarkDAO dao = get(BookmarkDAO.class);
        // Creation times are set to 1000 ms through 5000 ms so that the paging order is known.
        for (long second = 1; second <= 5; second++) {
            Bookmark bookmark = annotation(new Bookmark(), "urn:1", null, null);
            bookmark.setCreated(at(second * 1000));
            dao.save(bookmark);
        }
        AnnotationCriteria criteria = new AnnotationCriteria("urn:1", null, null);
        criteria.setOffset(at(4000));
        criteria.setResults(2);

        // Results run newest first and strictly before the offset. Of 5000, 4000, 3000, 2000 and
        // 1000, the offset 4000 and everything newer are skipped, and two results are kept: 3000,
        // then 2000.
        assertEquals(List.of(at(3000), at(2000)), dao.find(criteria).stream().map(Annotation::getCreated).collect(Collectors.toList()));
    }

    @Test
    void targetLookupsAndCounts() {
        TagDAO dao = get(TagDAO.class);
        Topic topic = get(TopicDAO.class).save(topic("t", false));
        // Alice tags urn:1 twice (news in the topic, sport without one) and urn:2 once; bob then
        // tags urn:1 and urn:3.
        dao.save(annotation(new Tag(), "urn:1", "news", topic));
        dao.save(annotation(new Tag(), "urn:2", "news", null));
        dao.save(annotation(new Tag(), "urn:1", "sport", null));
        Profile bob = signIn("bob");
        dao.save(annotation(new Tag(), "urn:1", "news", null));
        dao.save(annotation(new Tag(), "urn:3", "news", null));

        // Three tags on urn:1 plus one on urn:2 make four, and bob's urn:3 tag is not asked for.
        assertEquals(4, dao.findByTargets("urn:1", "urn:2").size());
        assertEquals(List.of(topic.getId()), dao.findTopicsWithAnnotations("urn:1").stream().map(Topic::getId).collect(Collectors.toList()));
        // Only alice's urn:1 news tag has a topic, so exactly one topic comes back. Mapped to a
        // set, the annotating users are alice and bob.
        assertEquals(Set.of("alice", "bob"), dao.findAnnotatingUsers("urn:1").stream().map(Profile::getUserId).collect(Collectors.toSet()));
        assertEquals(2, dao.getNumberOfAnnotatingUsers("urn:1"));
        assertEquals(1, dao.getNumberOfAnnotationsByUser("urn:1", bob));
        assertTrue(dao.isAnnotatedByUser("urn:2", alice));
        assertFalse(dao.isAnnotatedByUser("urn:2", bob));
        // A null user gives false rather than failing.
        assertFalse(dao.isAnnotatedByUser("urn:2", null));
    }

    @Test
    void perTargetPageSizeComesFromTheSettings() {
        // Twelve comments, all by alice on urn:1 and each in its own collection from c0 to c11.
        for (int i = 0; i < 12; i++) {
            get(CommentDAO.class).save(annotation(new Comment(), "urn:1", "c" + i, null));
        }
        // Twelve entries come back even though all twelve comments share one user, so this lookup
        // yields one entry per annotation rather than per distinct user, and none of the twelve
        // may be cut off.
        assertEquals(12, get(CommentDAO.class).findAnnotatingUsers("urn:1").size());
        assertEquals(12, get(GenericAnnotationDAO.class).findCollections("urn:1").size());
    }

    @Test
    void bookmarkCountsAndBulkDeletesReachOnlyTheCurrentUsersBookmarks() {
        BookmarkDAO dao = get(BookmarkDAO.class);
        Topic topic = get(TopicDAO.class).save(topic("t", false));
        // Alice has eleven bookmarks in the topic (urn:1 once, urn:4 ten times) and two outside
        // it, in sport and music. Her comment and bob's bookmark sit in the same topic.
        dao.save(annotation(new Bookmark(), "urn:1", "news", topic));
        dao.save(annotation(new Bookmark(), "urn:2", "sport", null));
        dao.save(annotation(new Bookmark(), "urn:3", "music", null));
        for (int i = 0; i < 10; i++) {
            dao.save(annotation(new Bookmark(), "urn:4", "news", topic));
        }
        Comment comment = get(CommentDAO.class).save(annotation(new Comment(), "urn:1", "news", topic));
        signIn("bob");
        Bookmark bobs = dao.save(annotation(new Bookmark(), "urn:1", "news", topic));
        // Alice is signed in again because the bulk deletes below take their user from the
        // sign-in, not from an argument.
        signIn("alice");

        // The count is eleven because the comment and bob's bookmark in the same topic are not
        // counted. A null topic gives 0 even though alice has two bookmarks with no topic.
        assertEquals(11, dao.getBookmarkCount(alice, topic));
        assertEquals(0, dao.getBookmarkCount(alice, null));
        // Each bulk delete removes only alice's matching bookmarks: the topic takes urn:1 and
        // every urn:4, then the sport collection takes urn:2, and then the rest goes.
        dao.deleteByTopicAndCurrentUser(topic);
        assertTargets(dao.find(alice), "urn:2", "urn:3");
        dao.deleteByCollectionAndCurrentUser("sport");
        assertTargets(dao.find(alice), "urn:3");
        dao.deleteByCurrentUser();
        assertTargets(dao.find(alice));
        // Bob's bookmark and alice's comment outlive all three deletes.
        assertNotNull(dao.get(bobs.getId()));
        assertNotNull(get(CommentDAO.class).get(comment.getId()));
    }

    @Test
    void genericAnnotationsAreThoseOfEveryTypeButNoTopicsOrSavedQueries() {
        get(TopicDAO.class).save(topic("t", true));
        // A topic and a saved query are stored alongside one annotation of each of the four types,
        // so the generic DAO can be seen to leave the first two out.
        SavedQuery savedQuery = new SavedQuery();
        savedQuery.setName("q");
        get(SavedQueryDAO.class).save(savedQuery);
        get(BookmarkDAO.class).save(annotation(new Bookmark(), "urn:1", "a", null));
        get(CommentDAO.class).save(annotation(new Comment(), "urn:1", "b", null));
        get(LinkDAO.class).save(annotation(new Link(), "urn:1", "c", null));
        get(TagDAO.class).save(annotation(new Tag(), "urn:2", null, null));
        GenericAnnotationDAO dao = get(GenericAnnotationDAO.class);

        assertEquals(Set.of(Bookmark.class, Comment.class, Link.class, Tag.class),
                dao.find(alice).stream().map(Object::getClass).collect(Collectors.toSet()));
        // The tag is on urn:2, so only the other three collections belong to urn:1.
        assertEquals(Set.of("a", "b", "c"), Set.copyOf(dao.findCollections("urn:1")));
        assertEquals(1, dao.getNumberOfAnnotatingUsers("urn:1"));
        // urn:3 has nothing, so the four come from the three annotations on urn:1 and the tag on
        // urn:2.
        assertEquals(4, dao.findByTargets("urn:1", "urn:2", "urn:3").size());
    }

    /**
     * Compares id sets, so order and repeats are ignored. With no expected annotations, it asserts
     * an empty result.
     */
    static void assertIds(Collection<? extends Annotation> found, Annotation... expected) {
        assertEquals(Arrays.stream(expected).map(Annotation::getId).collect(Collectors.toSet()),
                found.stream().map(Annotation::getId).collect(Collectors.toSet()));
    }

    /**
     * Compares target sets. With no targets given, it asserts that nothing was found.
     */
    private static void assertTargets(Collection<? extends Annotation> found, String... targets) {
        assertEquals(Set.of(targets), found.stream().map(Annotation::getTarget).collect(Collectors.toSet()));
    }
}
