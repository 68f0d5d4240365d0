// Stand-in for the host's REST base for finding comments.
package renretia.social.rest;

import renretia.social.model.Comment;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractCommentFindResource extends AbstractAnnotationFindResource<Comment> {

    protected AbstractCommentFindResource(CommentDAO commentDAO, TopicDAO topicDAO, ProfileDAO profileDAO) {
        super(commentDAO, topicDAO, profileDAO);
    }
}
