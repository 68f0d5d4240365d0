// Stand-in for the host's comment persistence contract.
package renretia.social.persistence;

import renretia.social.model.Comment;

public interface CommentDAO extends AnnotationDAO<Comment> {
}
