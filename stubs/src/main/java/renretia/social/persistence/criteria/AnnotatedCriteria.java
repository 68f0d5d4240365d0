// Stand-in for the host's annotated resource criteria: a date window, user, topic and collection.
package renretia.social.persistence.criteria;

import java.util.Date;

import renretia.social.model.Profile;
import renretia.social.model.Topic;

public class AnnotatedCriteria extends Criteria {

    private final Date to;
    private final Topic topic;
    private final String collection;

    /**
     * The offset is the from date.
     */
    public AnnotatedCriteria(Date from, Date to, Profile user, Topic topic, String collection) {
        super(user);
        setOffset(from);
        this.to = to;
        this.topic = topic;
        this.collection = collection;
    }

    public Date getFrom() {
        return getOffset();
    }

    public Date getTo() {
        return to;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getCollection() {
        return collection;
    }

    @Override
    public boolean isTrivial() {
        return super.isTrivial() && to == null && topic == null && collection == null;
    }
}
