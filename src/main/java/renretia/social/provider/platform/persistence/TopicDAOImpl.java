/*
 * Stores, deletes and looks up Topic records on the platform, building a Query for each read and
 * running it through the Platform that the transaction handler supplies. Every query carries the
 * current user from the security provider. Every read disables facets, and every read except get
 * also restricts the type to the value the result mapper gives for Topic. Single-record lookups go
 * through getTopic, which maps the first search result or yields null, while list lookups map
 * every result in search order. save fills in a missing id, creator and creation date before
 * storing the mapped topic.
 */
package renretia.social.provider.platform.persistence;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Content;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.values.Range;
import renretia.platform.Platform;
import renretia.platform.PlatformException;
import renretia.security.SecurityProvider;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.TopicDAO;
import renretia.social.persistence.criteria.Criteria;
import renretia.social.persistence.criteria.TopicCriteria;
import renretia.social.persistence.utils.PersistenceUtils;
import renretia.social.profile.ProfileContext;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class TopicDAOImpl implements TopicDAO {

    private static final Logger logger = LoggerFactory.getLogger(TopicDAOImpl.class);

    /**
     * Each store, delete and search call asks this handler for the Platform through get() rather
     * than holding one in a field.
     */
    private TransactionHandler<Platform> transactionHandler;
    private SecurityProvider securityProvider;
    /**
     * Converts topics into the form wrapped in Content for storage, converts search results back
     * into topics, and supplies the type value used by the type filters.
     */
    private ResultMapper resultMapper;
    private IdGenerator idGenerator;

    @Inject
    public TopicDAOImpl(final TransactionHandler<Platform> transactionHandler, final SecurityProvider securityProvider,
                        final ResultMapper resultMapper, final IdGenerator idGenerator) {
        this.transactionHandler = transactionHandler;
        this.securityProvider = securityProvider;
        this.resultMapper = resultMapper;
        this.idGenerator = idGenerator;
    }

    /**
     * Filters only by id, with no type filter, so whatever single record the search returns for
     * that id is cast to Topic. A PlatformException is logged and becomes null, the same value
     * getTopic returns when nothing matches; other exceptions reach the caller.
     */
    @Override
    public Topic get(final long id) {
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("id", id));

        try {
            return getTopic(query);
        } catch (PlatformException ex) {
            logger.debug("Unable to retrieve topic with id {}", id, ex.getMessage());
            logger.trace("Error retrieving topic", ex);
            return null;
        }
    }

    @Override
    public Topic save(final Topic topic) {
        // A null topic is returned as null without any user context check or platform call.
        if(topic != null) {
            // Called before the topic is changed or stored.
            PersistenceUtils.verifyUserContext(securityProvider);
            // On a PlatformException the error is logged and passed on to the caller.
            try {

                // if not set, assign new ID
                if (topic.getId() < 1) {
                    // Ids of zero or below count as unset; the caller's object is changed in
                    // place, so it carries the new id after the call.
                    topic.setId(idGenerator.generate());
                }

                // default creator/created
                if(topic.getCreator() == null) {
                    // The creator falls back to the profile that ProfileContext returns for the
                    // current call.
                    topic.setCreator(ProfileContext.getProfile());
                }
                if(topic.getCreated() == null) {
                    topic.setCreated(new Date());
                }

                // Stores only after all defaults are filled in, so the stored record has the same
                // id, creator and created date as the topic returned to the caller.
                transactionHandler.get().store(new Content(resultMapper.map(topic)));
                logger.info("User {} persisting topic with ID: {}", topic.getCreator().getId(), topic.getId());
            } catch (PlatformException ex) {
                logger.error("Unable to save topic {}", topic.getId(), ex);
                throw ex;
            }
        }
        // Returns the same instance that was passed in, now carrying any defaulted values.
        return topic;
    }

    @Override
    public void delete(final Topic topic) {
        // validate data to delete
        if (topic == null) {
            throw new IllegalArgumentException("Null argument to #delete(T obj) not allowed");
        }

        // can delete based on ID and/or title
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        // The id filter is always added, even when the id was never set, and a title filter is
        // added on top of it only when the title is non-null.
        query.addFilter(new Filter("id", topic.getId()));
        if (topic.getTitle() != null) {
            query.addFilter(new Filter("title", topic.getTitle()));
        }

        logger.debug("Deleting Topic with ID: {}", topic.getId());
        // Failures are logged and rethrown.
        try {
            transactionHandler.get().delete(query);
        } catch (PlatformException ex) {
            logger.error("Unable to delete topic {}", topic.getId(), ex);
            throw ex;
        }
    }

    /**
     * Adds no filter of its own; findTopics restricts the search to the topic type and the current
     * user, and no result maximum is set.
     */
    public List<Topic> findAll() {
        Query query = new Query();
        return findTopics(query);
    }

    public List<Topic> findByTitle(String title) {
        Query query = new Query();
        query.addFilter(new Filter("title", title));
        return findTopics(query);
    }


    /**
     * Sets the user, disables facets and adds the topic type filter on the query it is given, so
     * callers pass a fresh query holding only their own filters. Each result is cast to Topic
     * after mapping, and an empty search gives Collections.emptyList() rather than a new list.
     */
    private List<Topic> findTopics(Query query) {
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));

        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {
            List<Topic> topics = new ArrayList<>();
            results.forEach(result -> topics.add((Topic) resultMapper.map(result)));
            return topics;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Matches only topics whose private flag is false, so a private topic with the same path
     * yields null. Any exception, not just PlatformException, is logged at debug and becomes null.
     */
    public Topic getByPath(final String path) {
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));
        query.addFilter(new Filter("path", path));
        query.addFilter(new Filter("private", false));
        try {
            return getTopic(query);
        } catch (Exception ex) {
            logger.debug("Unable to retrieve topic with path {}", path);
            logger.trace(ex.getMessage());
            return null;
        }
    }

    /**
     * Counterpart for private topics that matches only records flagged private and created by the
     * given profile. user must not be null, because its id is read before the try block and an
     * exception there is not caught.
     */
    public Topic getByPath(final String path, final Profile user) {
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));
        query.addFilter(new Filter("path", path));
        query.addFilter(new Filter("private", true));
        query.addFilter(new Filter("creator__id", user.getId()));
        try {
            return getTopic(query);
        } catch (Exception ex) {
            logger.debug("Unable to retrieve topic with path {} for user {}", path, user.getId());
            logger.trace(ex.getMessage());
            return null;
        }
    }

    /**
     * Unlike the path lookups, this one sets no private filter, so both private and public topics
     * of that creator with that title can match; when several match, the first search result is
     * returned.
     */
    public Topic getByTitleAndUser(final String title, final Profile user) {
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));
        query.addFilter(new Filter("title", title));
        query.addFilter(new Filter("creator__id", user.getId()));
        try {
            return getTopic(query);
        } catch (Exception ex) {
            logger.debug("Unable to retrieve topic with title {} for user {}", title, user.getId());
            logger.trace(ex.getMessage());
            return null;
        }
    }

    @Override
    public List<Topic> findByUser(Profile user) {
        return find(new TopicCriteria(user, null));
    }

    /**
     * Builds one search from the criteria; collection, title and path are read only when the
     * criteria is a TopicCriteria, otherwise only user, offset and result count apply. Results are
     * sorted newest first by created date.
     */
    public List<Topic> find(final Criteria queryCriteria) {
        Profile user = queryCriteria.getUser();
        String collection = queryCriteria instanceof TopicCriteria ? ((TopicCriteria) queryCriteria).getCollection() : null;
        String title = queryCriteria instanceof TopicCriteria ? ((TopicCriteria) queryCriteria).getTitle() : null;
        String path = queryCriteria instanceof TopicCriteria ? ((TopicCriteria) queryCriteria).getPath() : null;

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));
        if (collection != null) {
            // A comma-separated value becomes one collection filter per part, e.g. "news,sport"
            // adds filters for "news" and "sport"; parts are not trimmed, so "news, sport" yields
            // " sport".
            if (collection.contains(",")) {
                String[] collections = collection.split(",");
                Arrays.stream(collections).forEach(c -> query.addFilter(new Filter("collection", c)));
            } else {
                query.addFilter(new Filter("collection", collection));
            }
        }
        if (title != null) {
            query.addFilter(new Filter("title", title));
        }
        if (path != null) {
            query.addFilter(new Filter("path", path));
        }
        // With a user, the search is limited to that creator's topics whether private or not;
        // without one, only non-private topics are searched.
        if (user != null) {
            query.addFilter(new Filter("creator__id", user.getId()));
        } else {
            query.addFilter(new Filter("private", false));
        }
        // The offset becomes the upper bound of a range on the created date, with no lower bound
        // set.
        if (queryCriteria.getOffset() != null) {
            Range<Date> range = new Range<>();
            range.setTo(queryCriteria.getOffset());
            query.addFilter(new Filter("created", range));
        }
        query.addSort(new Sort("created", Sort.Order.DESCENDING));
        // A result count of zero or below sets no maximum, leaving whatever value Query starts
        // with.
        if (queryCriteria.getResults() > 0) {
            query.setMaxResults(queryCriteria.getResults());
        }
        query.addFilter(new Filter("type", resultMapper.getType(Topic.class.getSimpleName())));
        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {
            List<Topic> topics = new ArrayList<>();
            results.forEach(result -> topics.add((Topic) resultMapper.map(result)));
            return topics;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns null when nothing matches; when several match, it maps only the first result in the
     * order the search returned them. A PlatformException from the search is left to the caller.
     */
    private Topic getTopic(Query query) throws PlatformException {
        List<Result> results = transactionHandler.get().search(query).getResults();
        if (results.isEmpty()) {
            logger.debug("No topic found");
            return null;
        } else if (results.size() > 1) {
            logger.debug("Multiple topics found - returning the first");
        }

        return (Topic) resultMapper.map(results.get(0));
    }
}
