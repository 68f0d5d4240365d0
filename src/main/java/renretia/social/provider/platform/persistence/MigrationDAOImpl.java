/*
 * Moves everything one profile created over to another profile. Annotations come first, then saved
 * queries, then topics, and each item is reassigned and saved one at a time through its own DAO.
 * Nothing happens unless the old profile can still be loaded by id.
 */
package renretia.social.provider.platform.persistence;

import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.platform.Platform;
import renretia.social.model.Annotation;
import renretia.social.model.Profile;
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.social.persistence.GenericAnnotationDAO;
import renretia.social.persistence.MigrationDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.TransactionHandler;

public class MigrationDAOImpl implements MigrationDAO {

    private static final Logger logger = LoggerFactory.getLogger(MigrationDAOImpl.class);

    private TransactionHandler<Platform> transactionHandler;
    private ProfileDAO profileDAO;
    private GenericAnnotationDAO genericAnnotationDAO;
    private SavedQueryDAO savedQueryDAO;
    private TopicDAO topicDAO;

    @Inject
    public MigrationDAOImpl(TransactionHandler<Platform> transactionHandler, ProfileDAO profileDAO,
                            GenericAnnotationDAO genericAnnotationDAO, SavedQueryDAO savedQueryDAO,
                            TopicDAO topicDAO) {
        this.transactionHandler = transactionHandler;
        this.profileDAO = profileDAO;
        this.genericAnnotationDAO = genericAnnotationDAO;
        this.savedQueryDAO = savedQueryDAO;
        this.topicDAO = topicDAO;
    }

    /**
     * The new creator is never looked up; it is only set on each item. A RuntimeException at any
     * step is logged and rethrown, and this method does not revisit items it has already saved.
     */
    public void transferOwnership(Profile oldCreator, Profile newCreator) {

        try {

            // A null profile, which the lookup gives for an unknown id, turns the whole transfer
            // into a silent no-op.
            Profile profile = profileDAO.get(oldCreator.getId());

            if (profile != null) {

                //Update annotations
                List<Annotation> annotations = genericAnnotationDAO.find(oldCreator);

                annotations.forEach(annotation -> {

                    annotation.setCreator(newCreator);
                    genericAnnotationDAO.save(annotation);
                });

                // The logged counts are list sizes, meaning how many items were found and passed
                // to save.
                logger.debug("Updated the creator of {} annotations from {} to {}", annotations.size(),
                        oldCreator.getId(), newCreator.getId());

                //Update saved queries
                List<SavedQuery> savedQueries = savedQueryDAO.findByUser(oldCreator);

                savedQueries.forEach(savedQuery -> {

                    savedQuery.setCreator(newCreator);
                    savedQueryDAO.save(savedQuery);
                });

                logger.debug("Updated the creator of {} saved queries from {} to {}", savedQueries.size(),
                        oldCreator.getId(), newCreator.getId());

                //Update topics
                List<Topic> topics = topicDAO.findByUser(oldCreator);

                topics.forEach(topic -> {

                    topic.setCreator(newCreator);
                    topicDAO.save(topic);
                });

                logger.debug("Updated the creator of {} topics from {} to {}", topics.size(), oldCreator.getId(),
                        newCreator.getId());
            }

        } catch (RuntimeException ex) {

            logger.error("Unable to complete transfer of ownership", ex);

            throw ex;
        }
    }
}
