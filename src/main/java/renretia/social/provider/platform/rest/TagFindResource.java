/*
 * Binds the inherited tag lookup behaviour of AbstractTagFindResource to the /social/tags path for
 * the platform provider. The tag, topic and profile DAOs go to the superclass, and the platform
 * transaction handler is stored here.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import renretia.platform.Platform;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractTagFindResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/tags")
public class TagFindResource extends AbstractTagFindResource {

    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public TagFindResource(TransactionHandler<Platform> transactionHandler, TagDAO service, TopicDAO topicDAO, ProfileDAO userProfileDAO) {
        super(service, topicDAO, userProfileDAO);
        this.transactionHandler = transactionHandler;
    }
}
