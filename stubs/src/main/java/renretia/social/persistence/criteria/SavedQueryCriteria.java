// Stand-in for the host's saved query criteria: user and topic.
package renretia.social.persistence.criteria;

import renretia.social.model.Profile;
import renretia.social.model.Topic;

public class SavedQueryCriteria extends Criteria {

    private final Topic topic;

    public SavedQueryCriteria(Profile user, Topic topic) {
        super(user);
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }

    @Override
    public boolean isTrivial() {
        return super.isTrivial() && topic == null;
    }
}
