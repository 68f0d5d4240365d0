/*
 * Reads annotations from the platform search index by target and derives lists and counts from
 * them: topics, creators, collections and per-user totals. Each lookup builds a Query through
 * setUpQuery, then adds target filters and a page size taken from the per-target cap. The
 * ResultMapper turns each result into an object that is cast to Annotation. The constructor may
 * override the cap from the social configuration. mapResult narrows the inherited mapping to
 * results whose type is a direct subclass of Annotation.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Annotation;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.GenericAnnotationDAO;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class GenericAnnotationDAOImpl extends AbstractAnnotationDAO<Annotation> implements GenericAnnotationDAO {

    private static final Logger logger = LoggerFactory.getLogger(GenericAnnotationDAOImpl.class);

    @Inject
    public GenericAnnotationDAOImpl(TransactionHandler<Platform> transactionHandler, EventBus eventBus, SecurityProvider securityProvider,
                                    ResultMapper resultMapper, IdGenerator idGenerator, Fig fig) {

        super(transactionHandler, eventBus, securityProvider, Annotation.class, resultMapper, idGenerator);

        // The cap is replaced only when the social config exists and holds the parameter.
        // Otherwise, or when the value fails to parse and is logged below, the inherited value
        // stays.
        Config config = fig.get("social");

        if (config != null && config.has(MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM)) {
            try {
                maxAnnotationToRetrievePerTarget = config.value(MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM).as_long();
            } catch (NumberFormatException e) {
                logger.error("Failed to parse {} parameter", MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM, e);
            }
        }
    }

    /**
     * Null or empty input returns an empty list without querying. Results are mapped straight
     * through the ResultMapper, not through mapResult, so the direct-subclass check below does not
     * apply here.
     */
    public List<Annotation> findByTargets(String... targets) {

        if (targets == null || targets.length == 0) {
            return Collections.emptyList();
        }

        List<Annotation> annotations = new ArrayList<>();
        Query query = getQueryForTargets(targets);
        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {
            results.forEach(result -> annotations.add((Annotation) resultMapper.map(result)));
        }

        return !annotations.isEmpty() ? annotations : Collections.emptyList();
    }

    /**
     * Returns one topic per annotation that has one, so a topic used by three annotations appears
     * three times. Only matches within the per-target cap are read.
     */
    public List<Topic> findTopicsWithAnnotations(String target) {

        List<Annotation> annotations = getAnnotationsForTarget(target);

        return !annotations.isEmpty()
                ? annotations.stream().filter(a -> a.getTopic() != null).map(Annotation::getTopic).collect(Collectors.toList())
                : Collections.emptyList();
    }

    /**
     * Returns the creator of each annotation with duplicates kept; getNumberOfAnnotatingUsers
     * deduplicates them by id.
     */
    public List<Profile> findAnnotatingUsers(String target) {

        List<Annotation> annotations = getAnnotationsForTarget(target);

        return !annotations.isEmpty()
                ? annotations.stream().filter(a -> a.getCreator() != null).map(Annotation::getCreator).collect(Collectors.toList())
                : Collections.emptyList();
    }

    public long getNumberOfAnnotatingUsers(String target) {

        // Only annotations within the per-target cap are seen, so creators of annotations beyond
        // it are not counted.
        List<Profile> users = findAnnotatingUsers(target);

        // Counts distinct users: one user with three annotations on the target counts once.
        return !users.isEmpty() ? users.stream().map(Profile::getId).distinct().count() : 0;
    }

    @Override
    public long getNumberOfAnnotationsByUser(String target, Profile user) {

        // A null or empty target gives 0 before any query. The user must be non-null, because its
        // id is read for the creator filter.
        if (target == null || target.isEmpty()) {

            return 0;
        }

        Query query = getQueryForTarget(target);
        query.addFilter(new Filter("creator__id", user.getId()));
        List<Result> results = transactionHandler.get().search(query).getResults();

        if (!results.isEmpty()) {

            List<Annotation> annotations = new ArrayList<>();
            results.forEach(result -> annotations.add((Annotation) resultMapper.map(result)));

            // Counts the matching annotations that have a creator; the map step leaves the count
            // unchanged, so two annotations by the user give 2.
            return annotations.stream().filter(a -> a.getCreator() != null).map(Annotation::getCreator).count();
        }

        return 0;
    }

    /**
     * Returns one collection name per annotation that has one, with duplicates kept.
     */
    public List<String> findCollections(String target) {

        List<Annotation> annotations = getAnnotationsForTarget(target);

        return !annotations.isEmpty()
                ? annotations.stream().filter(a -> a.getCollection() != null).map(Annotation::getCollection).collect(Collectors.toList())
                : Collections.emptyList();
    }

    private List<Annotation> getAnnotationsForTarget(String target) {

        // A null target returns an empty list, but an empty string is still queried.
        if (target != null) {

            List<Result> results = transactionHandler.get().search(getQueryForTarget(target)).getResults();

            if (!results.isEmpty()) {

                List<Annotation> annotations = new ArrayList<>();

                results.forEach(result -> annotations.add((Annotation) resultMapper.map(result)));

                return annotations;
            }
        }

        return Collections.emptyList();
    }

    /**
     * Resolves the result's type field to a class name and loads that class. Only a class whose
     * direct superclass is Annotation goes on to the inherited mapping, so Annotation itself and
     * deeper subclasses are skipped. An unknown class is logged and its result dropped.
     */
    @Override
    protected void mapResult(List<Annotation> annotations, Result result) {

        //Only map generic annotations
        String className = resultMapper.getFullyQualifiedClassName(
                result.getFields().get("type").getValue().getActualAsString());

        try {

            if (Class.forName(className).getSuperclass().equals(Annotation.class)) {

                super.mapResult(annotations, result);
            }

        } catch (ClassNotFoundException ex) {

            logger.error("Unable to find {}", className);
        }
    }

    private Query getQueryForTarget(String target) {

        Query query = setUpQuery();
        query.addFilter(new Filter("target", target));
        query.setResultsPerPage(maxAnnotationToRetrievePerTarget);

        return query;
    }

    private Query getQueryForTargets(String... targets) {

        Query query = setUpQuery();

        Arrays.stream(targets).forEach(target -> {

            Filter filter = new Filter("target", target);
            filter.setOptional(Filter.Optional.VALUE);

            query.addFilter(filter);
        });

        // The page size scales with the number of targets so that each one can fill its cap: three
        // targets with a cap of 50 ask for 150 results.
        query.setResultsPerPage(targets.length * maxAnnotationToRetrievePerTarget);

        return query;
    }

    /**
     * Every query carries the current security user and has facets turned off.
     */
    private Query setUpQuery() {

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);

        return query;
    }
}
