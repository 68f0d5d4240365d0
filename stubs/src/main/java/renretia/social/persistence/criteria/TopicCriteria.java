// Stand-in for the host's topic criteria: user, collection, title and path.
package renretia.social.persistence.criteria;

import renretia.social.model.Profile;

public class TopicCriteria extends Criteria {

    private final String collection;
    private String title;
    private String path;

    public TopicCriteria(Profile user, String collection) {
        super(user);
        this.collection = collection;
    }

    public String getCollection() {
        return collection;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean isTrivial() {
        return super.isTrivial() && collection == null && title == null && path == null;
    }
}
