/*
 * Stores and finds saved queries in the platform index for the current security user, whose
 * identity is set on every query. save fills in a missing id, creator and creation date before
 * storing. find turns a Criteria into filters on creator and topic, newest first, and the user and
 * topic lookups are thin wrappers over it. get and getByUserAndName turn failures into null, while
 * save and delete log and rethrow PlatformException.
 */
package renretia.social.provider.platform.persistence;

import com.google.inject.Inject;

import java.util.ArrayList;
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
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.criteria.Criteria;
import renretia.social.persistence.criteria.SavedQueryCriteria;
import renretia.social.persistence.utils.PersistenceUtils;
import renretia.social.profile.ProfileContext;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class SavedQueryDAOImpl implements SavedQueryDAO {

    private static final Logger logger = LoggerFactory.getLogger(SavedQueryDAOImpl.class);

    protected TransactionHandler<Platform> transactionHandler;
    protected SecurityProvider securityProvider;
    protected ResultMapper resultMapper;
    private IdGenerator idGenerator;

    @Inject
    public SavedQueryDAOImpl(TransactionHandler<Platform> transactionHandler, SecurityProvider securityProvider,
                             ResultMapper resultMapper, IdGenerator idGenerator) {

        this.transactionHandler = transactionHandler;
        this.securityProvider = securityProvider;
        this.resultMapper = resultMapper;
        this.idGenerator = idGenerator;
    }

    @Override
    public SavedQuery get(long id) {

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("id", id));

        try {

            return getSavedQuery(query);

        } catch (PlatformException ex) {

            logger.debug("Unable to retrieve saved query with id {}", id, ex.getMessage());
            logger.trace("Error retrieving saved query", ex);

            return null;
        }
    }

    @Override
    public SavedQuery save(SavedQuery savedQuery) {

        if (savedQuery != null) {

            // The user context is checked before any field is filled or stored.
            PersistenceUtils.verifyUserContext(securityProvider);

            try {

                // An id below 1 marks a new saved query, which gets a generated id.
                if (savedQuery.getId() < 1L) {
                    savedQuery.setId(idGenerator.generate());
                }

                // A missing creator is taken from the profile in ProfileContext. The creator's id
                // is read again for the log line after the store.
                if (savedQuery.getCreator() == null) {
                    savedQuery.setCreator(ProfileContext.getProfile());
                }

                // The creation time defaults to now. find filters and sorts on this created field,
                // so it must be set before storing.
                if (savedQuery.getCreated() == null) {
                    savedQuery.setCreated(new Date());
                }

                transactionHandler.get().store(new Content(resultMapper.map(savedQuery)));

                logger.info("User {} persisting saved query with ID: {}", savedQuery.getCreator().getId(),
                        savedQuery.getId());

            } catch (PlatformException ex) {

                // A failed store is logged and passed on to the caller.
                logger.error("Unable to save saved query {}", savedQuery.getId(), ex);
                throw ex;
            }
        }

        return savedQuery;
    }

    @Override
    public void delete(SavedQuery savedQuery) {

        // Null is rejected up front instead of building a query with no id.
        if (savedQuery == null) {

            throw new IllegalArgumentException("Null argument to #delete(T obj) not allowed");
        }

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.addFilter(new Filter("id", savedQuery.getId()));

        // When a name is known it is added as a second filter, so the delete hits only if both id
        // and name match.
        if (savedQuery.getName() != null) {

            query.addFilter(new Filter("name", savedQuery.getName()));
        }

        logger.debug("Deleting SavedQuery with ID: {}", savedQuery.getId());

        try {

            transactionHandler.get().delete(query);

        } catch (PlatformException ex) {

            logger.error("Unable to delete saved query {}", savedQuery.getId(), ex);
            throw ex;
        }
    }

    /**
     * A null user returns null. Any exception from the search or mapping, not only
     * PlatformException, is logged and turned into null.
     */
    public SavedQuery getByUserAndName(Profile user, String name) {

        if (user == null) {

            return null;
        }

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("creator__id", user.getId()));
        query.addFilter(new Filter("name", name));

        try {

            return getSavedQuery(query);

        } catch (Exception ex) {

            logger.debug("Unable to retrieve saved query with name {} for user {}", name, user.getId());
            logger.trace(ex.getMessage());

            return null;
        }
    }

    public List<SavedQuery> findByUserAndTopic(Profile user, Topic topic) {

        return find(new SavedQueryCriteria(user, topic));
    }

    @Override
    public List<SavedQuery> findByUser(Profile user) {

        return find(new SavedQueryCriteria(user, null));
    }

    public List<SavedQuery> findByTopic(Topic topic) {

        return find(new SavedQueryCriteria(null, topic));
    }

    public List<SavedQuery> find(Criteria criteria) {

        // Trivial criteria return an empty list without any query.
        if (criteria.isTrivial()) {

            return Collections.emptyList();
        }

        Profile user = criteria.getUser();
        Topic topic = criteria instanceof SavedQueryCriteria ? ((SavedQueryCriteria)criteria).getTopic() : null;

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);

        // There are four cases: topic only filters on topic id, user only on creator id, both on
        // both, and neither adds no user or topic filter, leaving only the type filter below.
        if (user == null && topic != null) {
            query.addFilter(new Filter("topic__id", topic.getId()));
        } else if (topic == null && user != null) {
            query.addFilter(new Filter("creator__id", user.getId()));
        } else if (topic != null) {
            query.addFilter(new Filter("creator__id", user.getId()));
            query.addFilter(new Filter("topic__id", topic.getId()));
        }

        // An offset bounds the created date from above. Together with the newest-first sort, this
        // lets a caller fetch the next page by passing the created date of the last item it got.
        if (criteria.getOffset() != null) {

            Range<Date> range = new Range<>();
            range.setTo(criteria.getOffset(), false);

            query.addFilter(new Filter("created", range));
        }

        query.addSort(new Sort("created", Sort.Order.DESCENDING));

        // A result count of zero or less keeps the query's default page size.
        if (criteria.getResults() > 0) {

            query.setResultsPerPage(criteria.getResults());
        }

        // The type filter keeps hits to saved queries, since the creator and topic filters alone
        // could match other stored kinds.
        query.addFilter(new Filter("type", resultMapper.getType(SavedQuery.class.getSimpleName())));

        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {

            List<SavedQuery> savedQueries = new ArrayList<>();

            results.forEach(result -> savedQueries.add((SavedQuery) resultMapper.map(result)));

            return savedQueries;
        }

        return Collections.emptyList();
    }

    /**
     * With several hits only the first is mapped and returned; the two error lines are logged, but
     * nothing is thrown.
     */
    private SavedQuery getSavedQuery(Query query) throws PlatformException {

        List<Result> results = transactionHandler.get().search(query).getResults();

        if (results.isEmpty()) {

            logger.debug("No saved query found");

            return null;
        }

        if (results.size() > 1) {

            logger.error("Multiple saved queries found with the same name, {}, for user {}");
            logger.error("Returning the first");
        }

        return (SavedQuery) resultMapper.map(results.get(0));
    }
}
