/*
 * Stores links through the inherited TypedAnnotationDAO and only chooses which events are posted.
 * LinkCreated is posted when a link is created, with or without a request context, and LinkDeleted
 * when one is deleted.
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
import renretia.social.event.LinkCreated;
import renretia.social.event.LinkDeleted;
import renretia.social.model.Link;
import renretia.social.persistence.LinkDAO;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

public class LinkDAOImpl extends TypedAnnotationDAO<Link> implements LinkDAO {

    @Inject
    public LinkDAOImpl(TransactionHandler<Platform> transactionHandler, EventBus eventBus,
                       SecurityProvider securityProvider, ResultMapper resultMapper, IdGenerator idGenerator,
                       Fig fig) {

        // Link.class is the annotation type handed to the parent DAO.
        super(transactionHandler, eventBus, securityProvider, Link.class, resultMapper, idGenerator, fig);
    }

    @Override
    protected AnnotationCreated<Link> createEvent(Link obj) {

        return new LinkCreated(obj);
    }

    @Override
    protected AnnotationDeleted<Link> deleteEvent(Link obj) {

        return new LinkDeleted(obj);
    }

    /**
     * This overload is used when a request context is at hand, and the context goes into the event
     * along with the link.
     */
    @Override
    protected AnnotationCreated<Link> createEvent(RenretiaContext renretiaContext, Link obj) {

        return new LinkCreated(renretiaContext, obj);
    }
}
