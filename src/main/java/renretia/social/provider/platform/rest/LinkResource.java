/*
 * Serves single-link operations under /social/link by supplying AbstractLinkResource's save and
 * delete hooks for the platform provider. Unlike the bookmark and comment resources, its
 * superclass constructor receives no context provider, only the DAOs and the security provider.
 * Saves are logged on runtime failure and rethrown, while deletes go straight to the service.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.model.RenretiaContext;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Link;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractLinkResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/link")
public class LinkResource extends AbstractLinkResource {

    private static final Logger logger = LoggerFactory.getLogger(LinkResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public LinkResource(TransactionHandler<Platform> transactionHandler, LinkDAO linkDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO, SecurityProvider securityProvider) {
        super(linkDAO, topicDAO, userProfileDAO, securityProvider);
        this.transactionHandler = transactionHandler;
    }

    @Override
    protected void deleteAnnotation(Link link) {

        service.delete(link);
    }

    /**
     * Returns the service's saved link for this context. On a RuntimeException it logs a fixed
     * message and rethrows the same exception, so the caller's handling is unaffected.
     */
    @Override
    protected Link saveAnnotation(RenretiaContext renretiaContext, Link link) {
        try {
            return service.save(renretiaContext, link);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst persisting link");
            throw ex;
        }
    }
}
