/*
 * Adds target-based lookups to the annotation DAO for one annotation type, searching the platform
 * for records of that entity's type attached to one or more target strings. Each lookup builds its
 * query through setUpQuery, caps the page at the per-target limit and maps results with the result
 * mapper. It then picks topics, creators or counts out of the mapped annotations. The per-target
 * limit can be overridden from the social configuration when the DAO is built.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.eventbus.EventBus;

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
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public abstract class TypedAnnotationDAO<T extends Annotation> extends AbstractAnnotationDAO<T> {

    private static final Logger logger = LoggerFactory.getLogger(TypedAnnotationDAO.class);

    /**
     * A missing social config or parameter keeps the limit inherited from AbstractAnnotationDAO;
     * if as_long throws NumberFormatException, the error is logged and the limit likewise stays
     * unchanged.
     */
    public TypedAnnotationDAO(TransactionHandler<Platform> transactionHandler, EventBus eventBus, SecurityProvider securityProvider,
                              Class entityClass, ResultMapper resultMapper, IdGenerator idGenerator, Fig fig) {
        super(transactionHandler, eventBus, securityProvider, entityClass, resultMapper, idGenerator);

        Config config = fig.get("social");

        if (config != null && config.has(MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM)) {
            try {
                this.maxAnnotationToRetrievePerTarget = config.value(MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM).as_long();
            } catch (NumberFormatException e) {
                logger.error("Failed to parse {} parameter", MAX_ANNOTATION_TO_RETRIEVE_PER_TARGET_PARAM, e);
            }
        }
    }

    /**
     * Returns the topic of each annotation on the target in search order, skipping annotations
     * without a topic, so a topic annotated several times appears several times. A null or empty
     * target skips the search.
     */
    public List<Topic> findTopicsWithAnnotations(final String target) {
        if (target != null && !target.isEmpty()) {
            List<Result> results = transactionHandler.get().search(getQueryForTarget(target)).getResults();
            if (!results.isEmpty()) {
                List<T> annotations = new ArrayList<>();
                results.forEach(result -> annotations.add((T) resultMapper.map(result)));
                return annotations.stream().filter(a -> a.getTopic() != null).map(Annotation::getTopic).collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }

    /**
     * Lists creators the same way, one entry per annotation, so a profile appears once for each of
     * its annotations on the target.
     */
    public List<Profile> findAnnotatingUsers(final String target) {
        if (target != null && !target.isEmpty()) {
            List<Result> results = transactionHandler.get().search(getQueryForTarget(target)).getResults();
            if (!results.isEmpty()) {
                List<T> annotations = new ArrayList<>();
                results.forEach(result -> annotations.add((T) resultMapper.map(result)));
                return annotations.stream().filter(a -> a.getCreator() != null).map(Annotation::getCreator).collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }

    /**
     * This is the number of distinct users among the annotations' creators, and it is capped by the
     * page size.
     */
    public long getNumberOfAnnotatingUsers(final String target) {
        // For example, annotations by profiles 7, 7 and 9 give the list [7, 7, 9] and a count of
        // 2.
        List<Profile> users = findAnnotatingUsers(target);
        return !users.isEmpty() ? users.stream().map(Profile::getId).distinct().count() : 0l;
    }

    @Override
    public long getNumberOfAnnotationsByUser(String target, final Profile user) {
        if (target != null && !target.isEmpty()) {

            Query query = getQueryForTarget(target);
            query.addFilter(new Filter("creator__id", user.getId()));
            List<Result> results = transactionHandler.get().search(query).getResults();
            if (!results.isEmpty()) {
                List<T> annotations = new ArrayList<>();
                results.forEach(result -> annotations.add((T) resultMapper.map(result)));
                return annotations.stream().filter(a -> a.getCreator() != null).map(Annotation::getCreator).count();
            }
        }
        return 0l;
    }

    /**
     * Each target gets its own filter, and the page is sized for all of them, e.g. 3 targets with
     * a limit of 50 give 150 results per page. Annotations come back in search order, not grouped
     * by target; null or empty input returns an empty list without searching.
     */
    public List<T> findByTargets(final String... targets) {
        if (targets != null && targets.length != 0) {
            List<T> annotations = new ArrayList<>();
            List<Result> results = transactionHandler.get().search(getQueryForTargets(targets)).getResults();
            if (!results.isEmpty()) {
                results.forEach(result -> annotations.add((T) resultMapper.map(result)));
            }
            return annotations;

        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The page size for a single target equals the configured per-target limit, and its target
     * filter keeps the default optionality.
     */
    private Query getQueryForTarget(final String target) {
        Query query = setUpQuery();
        query.addFilter(new Filter("target", target));
        query.setResultsPerPage(maxAnnotationToRetrievePerTarget);
        return query;
    }

    private Query getQueryForTargets(final String... targets) {
        Query query = setUpQuery();
        Arrays.stream(targets).forEach(target -> {
            Filter filter = new Filter("target", target);
            // Unlike the single-target query, each target filter is marked Optional.VALUE.
            filter.setOptional(Filter.Optional.VALUE);
            query.addFilter(filter);
        });
        query.setResultsPerPage(targets.length * maxAnnotationToRetrievePerTarget);
        return query;
    }

    /**
     * Looks up the type value by the simple name of the entity class passed to the constructor, so
     * every query is confined to this DAO's annotation type and carries the current user.
     */
    private Query setUpQuery() {
        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.addFilter(new Filter("type", resultMapper.getType(entityClass.getSimpleName())));
        return query;
    }
}
