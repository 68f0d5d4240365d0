/*
 * Serves topic persistence under /social/topic by giving AbstractTopicResource its platform save
 * and delete calls. The topic and profile DAOs go to the superclass, whose topicDAO field both
 * hooks use. Saving logs a runtime failure before rethrowing it, and deleting calls the DAO with
 * no wrapping.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.platform.Platform;
import renretia.social.model.Topic;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractTopicResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/topic")
public class TopicResource extends AbstractTopicResource {

    private static final Logger logger = LoggerFactory.getLogger(TopicResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public TopicResource(TransactionHandler<Platform> transactionHandler, TopicDAO topicDAO, ProfileDAO profileDAO) {
        super(topicDAO, profileDAO);
        this.transactionHandler = transactionHandler;
    }

    /**
     * Discards any value that the DAO's save returns, so callers keep working with the topic
     * object they passed in. A RuntimeException is logged with a fixed message and rethrown
     * unchanged.
     */
    protected void saveTopic(Topic topic) {
        try {
            topicDAO.save(topic);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst persisting topic");
            throw ex;
        }
    }

    protected void deleteTopic(Topic topic) {
        topicDAO.delete(topic);
    }
}
