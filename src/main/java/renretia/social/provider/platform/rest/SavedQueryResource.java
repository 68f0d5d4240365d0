/*
 * Serves saved-query storage under /social/saved-query by giving AbstractSavedQueryResource its
 * platform DAO calls. The saved-query DAO, topic DAO and query factory go to the superclass, and
 * both hooks use the inherited savedQueryDAO field. Only saving wraps the DAO call to log a
 * failure before rethrowing it.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.platform.Platform;
import renretia.search.QueryFactory;
import renretia.social.model.SavedQuery;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractSavedQueryResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/saved-query")
public class SavedQueryResource extends AbstractSavedQueryResource {

    private static final Logger logger = LoggerFactory.getLogger(SavedQueryResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public SavedQueryResource(TransactionHandler<Platform> transactionHandler, SavedQueryDAO savedQueryDAO, TopicDAO topicDAO, QueryFactory queryFactory) {
        super(savedQueryDAO, topicDAO, queryFactory);
        this.transactionHandler = transactionHandler;
    }

    protected void deleteSavedQuery(SavedQuery savedQuery) {
        savedQueryDAO.delete(savedQuery);
    }

    /**
     * Returns the DAO's result rather than the argument. A RuntimeException is logged with a fixed
     * message and rethrown unchanged.
     */
    protected SavedQuery saveQuery(SavedQuery savedQuery) {
        try {
            return savedQueryDAO.save(savedQuery);
        } catch (RuntimeException rte) {
            logger.error("Error came up whilst persisting saved query");
            throw rte;
        }
    }
}
