/*
 * Binds the inherited comment lookup behaviour of AbstractCommentFindResource to the
 * /social/comments path for the platform provider. The comment, topic and profile DAOs go to the
 * superclass, and the platform transaction handler is kept here.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import renretia.platform.Platform;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractCommentFindResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/comments")
public class CommentFindResource extends AbstractCommentFindResource {

    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public CommentFindResource(TransactionHandler<Platform> transactionHandler, CommentDAO commentDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO) {
        super(commentDAO, topicDAO, userProfileDAO);
        this.transactionHandler = transactionHandler;
    }
}
