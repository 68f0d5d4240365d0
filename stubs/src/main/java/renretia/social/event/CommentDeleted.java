// Stand-in for the host's event posted when a comment is deleted.
package renretia.social.event;

import renretia.social.model.Comment;

public class CommentDeleted extends AnnotationDeleted<Comment> {

    public CommentDeleted(Comment comment) {
        super(comment);
    }
}
