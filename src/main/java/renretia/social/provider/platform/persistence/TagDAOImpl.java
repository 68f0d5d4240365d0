/*
 * Connects tag persistence to the shared annotation DAO by passing Tag.class and the same injected
 * services and configuration up to TypedAnnotationDAO. Of the event hooks, only the createEvent
 * that takes a request context and deleteEvent are overridden here, building TagCreated and
 * TagDeleted.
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
import renretia.social.event.TagCreated;
import renretia.social.event.TagDeleted;
import renretia.social.model.Tag;
import renretia.social.persistence.TagDAO;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;

/**
 * Storage comes from TypedAnnotationDAO. This class only chooses the tag-specific events posted on
 * create and delete.
 */
public class TagDAOImpl extends TypedAnnotationDAO<Tag> implements TagDAO {

    /**
     * Guice injects all six dependencies, and Tag.class is the annotation type handed to the
     * parent DAO.
     */
    @Inject
    public TagDAOImpl(TransactionHandler<Platform> transactionHandler, EventBus eventBus,
                      SecurityProvider securityProvider, ResultMapper resultMapper, IdGenerator idGenerator,
                      Fig fig) {

        super(transactionHandler, eventBus, securityProvider, Tag.class, resultMapper, idGenerator, fig);
    }

    @Override
    protected AnnotationCreated<Tag> createEvent(RenretiaContext renretiaContext, Tag obj) {

        return new TagCreated(renretiaContext, obj);
    }

    @Override
    protected AnnotationDeleted<Tag> deleteEvent(Tag obj) {

        return new TagDeleted(obj);
    }
}
