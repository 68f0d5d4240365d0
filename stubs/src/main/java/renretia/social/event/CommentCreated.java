// Stand-in for the host's event posted when a comment is saved.
package renretia.social.event;

import renretia.http.model.RenretiaContext;
import renretia.social.model.Comment;

public class CommentCreated extends AnnotationCreated<Comment> {

    public CommentCreated(RenretiaContext context, Comment comment) {
        super(context, comment);
    }
}
