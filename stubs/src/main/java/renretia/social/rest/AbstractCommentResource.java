// Stand-in for the host's REST base of comments.
package renretia.social.rest;

import renretia.http.filter.RenretiaContextProvider;
import renretia.security.SecurityProvider;
import renretia.social.model.Comment;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractCommentResource extends AbstractAnnotationResource<Comment> {

    protected AbstractCommentResource(CommentDAO commentDAO, TopicDAO topicDAO, ProfileDAO profileDAO, SecurityProvider securityProvider, RenretiaContextProvider renretiaContextProvider) {
        super(commentDAO, topicDAO, securityProvider, renretiaContextProvider);
    }
}
