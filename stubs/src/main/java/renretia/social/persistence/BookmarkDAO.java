// Stand-in for the host's bookmark persistence contract.
package renretia.social.persistence;

import renretia.social.model.Bookmark;
import renretia.social.model.Profile;
import renretia.social.model.Topic;

public interface BookmarkDAO extends AnnotationDAO<Bookmark> {

    void deleteByTopicAndCurrentUser(Topic topic);

    void deleteByCollectionAndCurrentUser(String collection);

    void deleteByCurrentUser();

    long getBookmarkCount(Profile profile, Topic topic);
}
