// Stand-in for the host's REST base of links.
package renretia.social.rest;

import renretia.security.SecurityProvider;
import renretia.social.model.Link;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractLinkResource extends AbstractAnnotationResource<Link> {

    protected AbstractLinkResource(LinkDAO linkDAO, TopicDAO topicDAO, ProfileDAO profileDAO, SecurityProvider securityProvider) {
        super(linkDAO, topicDAO, securityProvider, null);
    }
}
