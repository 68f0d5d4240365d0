// Stand-in for the host's REST base for finding links.
package renretia.social.rest;

import renretia.social.model.Link;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractLinkFindResource extends AbstractAnnotationFindResource<Link> {

    protected AbstractLinkFindResource(LinkDAO linkDAO, TopicDAO topicDAO, ProfileDAO profileDAO) {
        super(linkDAO, topicDAO, profileDAO);
    }
}
