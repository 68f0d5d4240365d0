/*
 * Serves single-comment operations under /social/comment by giving AbstractCommentResource its
 * platform persistence hooks. The DAOs, security provider and context provider are passed up at
 * construction. Save and delete both go through the inherited service field, and only saving adds
 * error logging.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.filter.RenretiaContextProvider;
import renretia.http.model.RenretiaContext;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Comment;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractCommentResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/comment")
public class CommentResource extends AbstractCommentResource {

    private static final Logger logger = LoggerFactory.getLogger(CommentResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public CommentResource(TransactionHandler<Platform> transactionHandler, CommentDAO commentDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO, SecurityProvider securityProvider, RenretiaContextProvider renretiaContextProvider) {
        super(commentDAO, topicDAO, userProfileDAO, securityProvider, renretiaContextProvider);
        this.transactionHandler = transactionHandler;
    }

    /**
     * Deletion calls the service directly with no logging or wrapping, so any exception reaches
     * the caller exactly as the service throws it.
     */
    @Override
    protected void deleteAnnotation(Comment comment) {

        service.delete(comment);
    }

    /**
     * Uses the context-aware save and returns the service's result. Runtime failures are logged
     * with the cause attached and rethrown as the same exception.
     */
    @Override
    protected Comment saveAnnotation(RenretiaContext renretiaContext, Comment comment) {
        try {
            return service.save(renretiaContext, comment);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst persisting comment", ex);
            throw ex;
        }
    }
}
