/*
 * Finds which resources have been annotated and returns a target and collection key for each
 * matching annotation, not the annotations themselves. Every overload ends in the criteria method.
 * That method builds one platform search, run as the current security user, with no type filter,
 * so annotations of every type count, and it sorts hits newest first. For a user and topic pair it
 * keeps the annotation finders' rule: the user filter is dropped for a public topic.
 */
package renretia.social.provider.platform.persistence;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.values.Range;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Profile;
import renretia.social.model.ResourceKey;
import renretia.social.model.Topic;
import renretia.social.persistence.AnnotatedDAO;
import renretia.social.persistence.criteria.AnnotatedCriteria;
import renretia.social.rest.TransactionHandler;

public class AnnotatedDAOImpl implements AnnotatedDAO {

    private TransactionHandler<Platform> transactionHandler;

    private SecurityProvider securityProvider;

    @Inject
    public AnnotatedDAOImpl(TransactionHandler<Platform> transactionHandler, SecurityProvider securityProvider) {
        this.transactionHandler = transactionHandler;
        this.securityProvider = securityProvider;
    }

    public Collection<ResourceKey> find(Profile user) {
        return find(null, null, user, null);
    }

    public Collection<ResourceKey> find(Topic topic) {
        return find(null, null, null, topic);
    }

    public Collection<ResourceKey> find(Profile user, Topic topic) {
        return find(null, null, user, topic);
    }

    public Collection<ResourceKey> find(Date from) {
        return find(from, null, null, null);
    }

    public Collection<ResourceKey> find(Date from, Date to) {
        return find(from, to, null, null);
    }

    public Collection<ResourceKey> find(Date from, Profile user) {
        // Unlike the other overloads that take a start date, this one caps the range at the
        // current time, so annotations dated later are left out.
        return find(from, new Date(), user, null);
    }

    public Collection<ResourceKey> find(Date from, Topic topic) {
        return find(from, null, null, topic);
    }

    public Collection<ResourceKey> find(Date from, Profile user, Topic topic) {
        return find(from, null, user, topic);
    }

    public Collection<ResourceKey> find(Date from, Date to, Profile user) {
        return find(from, to, user, null);
    }

    public Collection<ResourceKey> find(Date from, Date to, Topic topic) {
        return find(from, to, null, topic);
    }

    public Collection<ResourceKey> find(Date from, Date to, Profile user, Topic topic) {
        // Collection is passed as null, so only the criteria overload can filter by collection.
        return find(new AnnotatedCriteria(from, to, user, topic, null));
    }

    public Collection<ResourceKey> find(AnnotatedCriteria criteria) {
        // Trivial criteria return an empty list before any query is built.
        if (criteria.isTrivial()) {
            return Collections.emptyList();
        }

        if (criteria.isTrivial()) {
            return Collections.emptyList();
        }

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);

        if (criteria.getCollection() != null) {
            query.addFilter(new Filter("collection", criteria.getCollection()));
        }

        // A user limits hits to that user's annotations only when there is no topic or the topic
        // is private; for a public topic everyone's annotations in it are returned.
        if (criteria.getUser() != null) {
            Topic topic = criteria.getTopic();

            if (topic == null || topic.getIsPrivate()) {
                query.addFilter(new Filter("creator__id", criteria.getUser().getId()));
            }
        }

        if (criteria.getTopic() != null) {
            query.addFilter(new Filter("topic__id", criteria.getTopic().getId()));
        }

        // Either end may be missing: a start date alone leaves the upper end open, and an end date
        // alone leaves the lower end open.
        if (criteria.getFrom() != null || criteria.getTo() != null) {
            Range<Date> range = new Range<>();

            if (criteria.getFrom() != null) {
                range.setFrom(criteria.getFrom());
            }

            if (criteria.getTo() != null) {
                range.setTo(criteria.getTo());
            }

            query.addFilter(new Filter("created", range));
        }

        query.addSort(new Sort("created", Sort.Order.DESCENDING));

        // Zero or less leaves the platform default page size.
        if (criteria.getResults() > 0) {
            query.setResultsPerPage(criteria.getResults());
        }

        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {
            Collection<ResourceKey> resourceKeys = new ArrayList<>();

            // One key per hit, so a resource annotated several times appears several times. A hit
            // without a target is no annotated resource; a missing collection gives a null one.
            results.forEach(result -> {
                Field target = result.getFields().get("target");
                Field collection = result.getFields().get("collection");
                if (target != null) {
                    resourceKeys.add(new ResourceKey(target.getValue().getActualAsString(),
                            collection == null ? null : collection.getValue().getActualAsString()));
                }
            });
            return resourceKeys;
        }

        return Collections.emptyList();
    }

}
