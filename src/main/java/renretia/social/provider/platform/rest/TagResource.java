/*
 * Serves tag operations under /social/tag by supplying AbstractTagResource's persistence hooks for
 * the platform provider. Single saves use the context-aware service call with error logging, and
 * deletes call the service directly. saveTags adds a bulk path that turns raw names into tags
 * through the inherited toList and persists each one through the inherited service field.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.model.RenretiaContext;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Tag;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractTagResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/tag")
public class TagResource extends AbstractTagResource {

    private static final Logger logger = LoggerFactory.getLogger(TagResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public TagResource(TransactionHandler<Platform> transactionHandler, TagDAO tagDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO, SecurityProvider securityProvider) {
        super(tagDAO, topicDAO, userProfileDAO, securityProvider);
        this.transactionHandler = transactionHandler;
    }

    @Override
    protected void deleteAnnotation(Tag tag) {

        service.delete(tag);
    }

    /**
     * Returns the service's saved tag for this context. Runtime failures are logged with their
     * cause and rethrown as the same exception.
     */
    @Override
    protected Tag saveAnnotation(RenretiaContext renretiaContext, Tag tag) {
        try {
            return service.save(renretiaContext, tag);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst persisting tag", ex);
            throw ex;
        }
    }

    /**
     * Converts the names through the inherited toList and saves each tag through the DAO.
     */
    protected List<Tag> saveTags(String[] tagList, String target, String collection) {

        // Calls the single-argument save overload, with no context. The sequential stream keeps
        // the returned list in the order that toList produced. A failure during any save
        // propagates out of collect, and no list is returned.
        return toList(tagList, target, collection).stream().map(service::save).collect(Collectors.toList());
    }
}
