/*
 * Comment persistence: reuses the typed annotation DAO unchanged and only swaps the events posted,
 * so saving a comment posts a CommentCreated and deleting one posts a CommentDeleted.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;

import renretia.fig.Fig;
import renretia.http.model.RenretiaContext;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.event.AnnotationCreated;
import renretia.social.event.AnnotationDeleted;
import renretia.social.event.CommentCreated;
import renretia.social.event.CommentDeleted;
import renretia.social.model.Comment;
import renretia.social.persistence.CommentDAO;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class CommentDAOImpl extends TypedAnnotationDAO<Comment> implements CommentDAO {

    @Inject
    public CommentDAOImpl(TransactionHandler<Platform> transactionHandler,
                          EventBus eventBus,
                          SecurityProvider securityProvider,
                          ResultMapper resultMapper,
                          IdGenerator idGenerator,
                          Fig fig) {
        super(transactionHandler, eventBus, securityProvider, Comment.class, resultMapper, idGenerator, fig);
    }

    @Override
    protected AnnotationCreated<Comment> createEvent(RenretiaContext renretiaContext, Comment obj) {
        // The event carries the request context given to save, or null when save was called
        // without one.
        return new CommentCreated(renretiaContext, obj);
    }

    @Override
    protected AnnotationDeleted<Comment> deleteEvent(Comment obj) {
        // Delete posts this only after the platform delete call returns.
        return new CommentDeleted(obj);
    }
}
