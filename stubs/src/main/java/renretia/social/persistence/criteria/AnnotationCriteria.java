// Stand-in for the host's annotation criteria: target, user, topic and collection.
package renretia.social.persistence.criteria;

import renretia.social.model.Profile;
import renretia.social.model.Topic;

public class AnnotationCriteria extends Criteria {

    private final String target;
    private final Topic topic;
    private String collection;

    public AnnotationCriteria(String target, Profile user, Topic topic) {
        super(user);
        this.target = target;
        this.topic = topic;
    }

    public String getTarget() {
        return target;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    @Override
    public boolean isTrivial() {
        return super.isTrivial() && target == null && topic == null && collection == null;
    }
}
