/*
 * Persists annotations on the platform store and searches them, for subclasses fixed to one
 * annotation type. Each call takes the platform from the transaction handler, and the result
 * mapper turns a stored record into an annotation and back. A save fills in a missing id, creator
 * and creation date, stores the record, and then posts a creation event on the event bus. A delete
 * removes the record by id and then posts a deletion event; subclasses choose the event classes by
 * overriding the factory methods. Finders build one filtered query from criteria and return hits
 * newest first.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.model.RenretiaContext;
import renretia.model.Content;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.values.Range;
import renretia.platform.Platform;
import renretia.platform.PlatformException;
import renretia.security.SecurityProvider;
import renretia.social.event.AnnotationCreated;
import renretia.social.event.AnnotationDeleted;
import renretia.social.model.Annotation;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.AnnotationDAO;
import renretia.social.persistence.criteria.AnnotationCriteria;
import renretia.social.persistence.criteria.Criteria;
import renretia.social.persistence.utils.PersistenceUtils;
import renretia.social.profile.ProfileContext;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public abstract class AbstractAnnotationDAO<T extends Annotation> implements AnnotationDAO<T> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractAnnotationDAO.class);

    protected TransactionHandler<Platform> transactionHandler;

    protected EventBus eventBus;

    /**
     * Annotation class this DAO serves; in find its simple name decides whether a type filter is
     * added and which type value the mapper gives.
     */
    protected Class entityClass;

    protected SecurityProvider securityProvider;

    protected ResultMapper resultMapper;

    protected IdGenerator idGenerator;

    public static final String MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM = "maxAnnotationToRetrievePerTarget";

    protected long maxAnnotationToRetrievePerTarget = 10l;

    public AbstractAnnotationDAO(TransactionHandler<Platform> transactionHandler,
                                 EventBus eventBus,
                                 SecurityProvider securityProvider,
                                 Class entityClass,
                                 ResultMapper resultMapper,
                                 IdGenerator idGenerator) {
        this.transactionHandler = transactionHandler;
        this.eventBus = eventBus;
        this.entityClass = entityClass;
        this.securityProvider = securityProvider;
        this.resultMapper = resultMapper;
        this.idGenerator = idGenerator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T get(long id) {
        // A lookup is a filtered search on the id field, run as the current security user with
        // facets off because only the hits are read.
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("id", id));

        try {
            List<Result> results = transactionHandler.get().search(query).getResults();

            if (results.isEmpty()) {
                logger.debug("No annotation with ID {} found", id);
                return null;
            }

            // If the store holds duplicate ids, the first hit wins and the call does not fail.
            if (results.size() > 1) {
                logger.debug("Multiple annotations found with the same id {} - returning the first", id);
            }

            return (T) resultMapper.map(results.get(0));
        } catch (PlatformException ex) {
            logger.debug("Unable to retrieve annotation with id {}", id, ex.getMessage());
            logger.trace("Error retrieving annotation", ex);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T save(T obj) {
        // Saves without a request context, so the creation event carries a null context.
        return save(null, obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T save(RenretiaContext renretiaContext, T obj) {
        // A null object is returned as null without checking the user context or storing anything.
        if (obj != null) {
            PersistenceUtils.verifyUserContext(securityProvider);

            try {
                // Any id below one, such as the zero of a new object, counts as unsaved and gets a
                // fresh id from the generator; an existing id such as 42 is kept and stored again
                // under 42.
                if (obj.getId() < 1) {
                    obj.setId(idGenerator.generate());
                }

                // Creator and creation date are filled in only when absent, so values the caller
                // set are kept.
                if (obj.getCreator() == null) {
                    obj.setCreator(ProfileContext.getProfile());
                }

                if (obj.getCreated() == null) {
                    obj.setCreated(new Date());
                }

                transactionHandler.get().store(new Content(resultMapper.map(obj)));

                logger.debug("User {} persisting annotation [{}] with ID: {}", obj.getCreator().getId(),
                        obj.getClass(), obj.getId());

                // The event is posted only after the store call returns. On a PlatformException
                // nothing is posted, and the error is logged and passed on to the caller.
                eventBus.post(createEvent(renretiaContext, obj));
            } catch (PlatformException ex) {
                logger.error("Unable to save annotation {}", obj.getId(), ex);
                // PlatformException is unchecked, since it is rethrown without a throws clause, so
                // callers get the original error after it is logged.
                throw ex;
            }
        }

        return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(T obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Null argument to #delete(T obj) not allowed");
        }

        logger.debug("Deleting [{}] with ID: {}", obj.getClass().getName(), obj.getId());

        try {
            // The platform deletes by the id as a string, and the event is posted only if that
            // call returns.
            transactionHandler.get().delete(String.valueOf(obj.getId()));

            eventBus.post(deleteEvent(obj));
        } catch (PlatformException ex) {
            logger.error("Unable to delete annotation {}", obj.getId(), ex);
            throw ex;
        }
    }

    public List<T> find(String target) {
        return find(target, null, null);
    }

    public List<T> find(Profile user) {
        return find(null, user, null);
    }

    public List<T> find(Topic topic) {
        return find(null, null, topic);
    }

    public List<T> find(String target, Profile user) {
        return find(target, user, null);
    }

    public List<T> find(String target, Topic topic) {
        return find(target, null, topic);
    }

    public List<T> find(Profile user, Topic topic) {
        return find(null, user, topic);
    }

    public List<T> find(String target, Profile user, Topic topic) {
        return find(new AnnotationCriteria(target, user, topic));
    }

    public List<T> find(Criteria criteria) {
        // Trivial criteria return an empty list before any query is built.
        if (criteria.isTrivial()) {
            return Collections.emptyList();
        }

        Profile user = criteria.getUser();

        // Target, topic and collection come only from AnnotationCriteria; other criteria can
        // filter only on user, offset and result count.
        String target = (criteria instanceof AnnotationCriteria) ? ((AnnotationCriteria) criteria).getTarget() : null;
        Topic topic = (criteria instanceof AnnotationCriteria) ? ((AnnotationCriteria) criteria).getTopic() : null;
        String collection = (criteria instanceof AnnotationCriteria) ? ((AnnotationCriteria) criteria).getCollection() : null;

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);

        if (target != null) {
            query.addFilter(new Filter("target", target));
        }

        if (collection != null) {
            query.addFilter(new Filter("collection", collection));
        }

        // The creator filter is skipped for a public topic, so a user plus a public topic returns
        // everyone's annotations in that topic, while a private topic or no topic limits hits to
        // that user's own.
        if (user != null
                && (topic == null || topic.getIsPrivate())) {
            query.addFilter(new Filter("creator__id", user.getId()));
        }

        if (topic != null) {
            query.addFilter(new Filter("topic__id", topic.getId()));
        }

        // Without a target, collection, user or topic filter the search stops here with an empty
        // list, so an offset or result count alone never queries the whole store.
        if (query.getFilters().isEmpty()) {
            return Collections.emptyList();
        }

        /**
         * No type filter is added when querying for plain Annotations
         */
        if (!entityClass.getSimpleName().equals(Annotation.class.getSimpleName())) {
            query.addFilter(new Filter("type", resultMapper.getType(entityClass.getSimpleName())));
        }

        // Only annotations created before the offset date
        if (criteria.getOffset() != null) {
            // The range has only an upper end, and that end is excluded: an offset of 10:00 keeps
            // annotations created before 10:00 but drops one at exactly 10:00, so passing the
            // created date of a page's last hit gives the next page under the newest-first sort.
            Range<Date> range = new Range<>(); // exclude offset date
            range.setTo(criteria.getOffset(), false);
            query.addFilter(new Filter("created", range));
        }

        query.addSort(new Sort("created", Sort.Order.DESCENDING));

        // A count of zero or less leaves the page size at the platform default.
        if (criteria.getResults() > 0) {
            query.setResultsPerPage(criteria.getResults());
        }

        List<Result> results = transactionHandler.get().search(query).getResults();

        // Hits are mapped in sort order through mapResult, which subclasses may override to change
        // what is added.
        if (!results.isEmpty()) {
            List<T> annotations = new ArrayList<>();
            results.forEach(result -> mapResult(annotations, result));

            return annotations;
        }

        return Collections.emptyList();
    }

    /**
     * Maps the given result to an annotation and adds it to the list
     *
     * @param annotations
     */
    protected void mapResult(List<T> annotations, Result result) {
        annotations.add((T) resultMapper.map(result));
    }

    /**
     * Determines if the given target is annotated by the {@link renretia.social.model.Profile} specified
     *
     * @param target {@link java.lang.String} the URI of the target to check
     * @param user   {@link renretia.social.model.Profile} refers to the user who annotated this target
     * @return true if this target is annotated by the specified user
     */
    public boolean isAnnotatedByUser(String target, Profile user) {
        // A null user gives false without querying; otherwise the answer comes from the count
        // returned by getNumberOfAnnotationsByUser.
        return (user != null) && getNumberOfAnnotationsByUser(target, user) > 0;
    }

    /**
     * This event will not be associated with a request context
     */
    protected AnnotationCreated<T> createEvent(T obj) {
        return new AnnotationCreated<T>(null, obj);
    }

    /**
     * Override this method to catch a particular event
     */
    protected AnnotationCreated<T> createEvent(RenretiaContext renretiaContext, T obj) {
        // The save methods post whatever this returns, so subclasses override it to post a more
        // specific event.
        return new AnnotationCreated<T>(renretiaContext, obj);
    }

    /**
     * Override this method to catch a particular event
     */
    protected AnnotationDeleted<T> deleteEvent(T obj) {
        return new AnnotationDeleted<>(obj);
    }

}
