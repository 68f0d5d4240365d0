// Stand-in for the host's REST base for finding tags.
package renretia.social.rest;

import renretia.social.model.Tag;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractTagFindResource extends AbstractAnnotationFindResource<Tag> {

    protected AbstractTagFindResource(TagDAO tagDAO, TopicDAO topicDAO, ProfileDAO profileDAO) {
        super(tagDAO, topicDAO, profileDAO);
    }
}
