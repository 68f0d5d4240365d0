/*
 * Binds the inherited link lookup behaviour of AbstractLinkFindResource to the /social/links path
 * for the platform provider. Guice hands the link, topic and profile DAOs to the superclass and
 * the platform transaction handler to a field here.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import renretia.platform.Platform;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractLinkFindResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/links")
public class LinkFindResource extends AbstractLinkFindResource {
    public static final String SERVICE_URL = "/social/links";
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public LinkFindResource(TransactionHandler<Platform> transactionHandler, LinkDAO service, TopicDAO topicDAO, ProfileDAO userProfileDAO) {
        super(service, topicDAO, userProfileDAO);
        this.transactionHandler = transactionHandler;
    }
}
