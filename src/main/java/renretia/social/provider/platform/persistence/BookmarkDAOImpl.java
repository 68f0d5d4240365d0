/*
 * Bookmark persistence: inherits the annotation save, find and delete flow and adds bulk deletes
 * and a count. Each bulk delete builds a query with at most one filter. deleteBookmark then scopes
 * that query to the bookmark type and to the creator taken from the current profile, and deletes
 * every match in one platform call. Saves and deletes post bookmark-specific events through the
 * overridden factory methods.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Fig;
import renretia.http.model.RenretiaContext;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.event.AnnotationCreated;
import renretia.social.event.AnnotationDeleted;
import renretia.social.event.BookmarkCreated;
import renretia.social.event.BookmarkDeleted;
import renretia.social.model.Bookmark;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.profile.ProfileContext;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class BookmarkDAOImpl extends TypedAnnotationDAO<Bookmark> implements BookmarkDAO {

    private static final Logger logger = LoggerFactory.getLogger(BookmarkDAOImpl.class);

    @Inject
    public BookmarkDAOImpl(TransactionHandler<Platform> transactionHandler,
                           EventBus eventBus,
                           SecurityProvider securityProvider,
                           ResultMapper resultMapper,
                           IdGenerator idGenerator,
                           Fig fig) {
        super(transactionHandler, eventBus, securityProvider, Bookmark.class, resultMapper, idGenerator, fig);
    }

    /**
     * A null topic is only logged; nothing is deleted and no error is raised.
     */
    public void deleteByTopicAndCurrentUser(Topic topic) {
        if (topic != null) {
            Query query = new Query();
            query.addFilter(new Filter("topic__id", topic.getId()));

            deleteBookmark(query);
        } else {
            logger.debug("Unable to delete topic since the given topic is null");
        }
    }

    public void deleteByCollectionAndCurrentUser(String collection) {
        if (collection != null) {
            Query query = new Query();
            query.addFilter(new Filter("collection", collection));

            deleteBookmark(query);
        } else {
            logger.debug("Unable to delete topic since the given collection is null");
        }
    }

    /**
     * With no extra filter, deleteBookmark removes every bookmark the current user created, across
     * all topics and collections.
     */
    public void deleteByCurrentUser() {
        Query query = new Query();

        deleteBookmark(query);
    }

    /**
     * Returns the total count of bookmarks for a {@link renretia.social.model.Topic} and owned by the {@link renretia.social.model.Profile}
     * specified.
     */
    public long getBookmarkCount(Profile profile, Topic topic) {
        // Both arguments are needed; if either is null the count is zero and no search runs.
        if (profile != null && topic != null) {
            Query query = new Query();
            query.setUser(securityProvider.getUser());
            query.setFacetsEnabled(false);
            query.addFilter(new Filter("type", resultMapper.getType(Bookmark.class.getSimpleName())));
            query.addFilter(new Filter("creator__id", profile.getId()));
            query.addFilter(new Filter("topic__id", topic.getId()));

            // Counts every matching bookmark, not only the page of hits the search returns.
            return transactionHandler.get().search(query).getTotalResults();
        } else {
            logger.debug("Unable to get bookmark count as either profile ot topic is null");
            return 0;
        }
    }

    @Override
    protected AnnotationCreated<Bookmark> createEvent(RenretiaContext renretiaContext, Bookmark obj) {
        // Save posts this, so listeners get a BookmarkCreated that carries the request context
        // when save was given one.
        return new BookmarkCreated(renretiaContext, obj);
    }

    @Override
    protected AnnotationDeleted<Bookmark> deleteEvent(Bookmark obj) {
        // Delete posts this as a BookmarkDeleted after the platform call returns.
        return new BookmarkDeleted(obj);
    }

    private void deleteBookmark(Query query) {
        // These filters are added to whatever the caller set, so a topic query ends up matching
        // type, creator and topic together.
        query.setUser(securityProvider.getUser());
        query.addFilter(new Filter("type", resultMapper.getType(Bookmark.class.getSimpleName())));

        // The creator is the current profile, so only that profile's own bookmarks are removed; a
        // bulk delete posts no deletion events, unlike deleting a single bookmark.
        Profile currentUser = ProfileContext.getProfile();
        query.addFilter(new Filter("creator__id", currentUser.getId()));

        transactionHandler.get().delete(query);
    }
}
