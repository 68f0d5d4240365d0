// Stand-in for the host's REST base for finding bookmarks.
package renretia.social.rest;

import renretia.social.model.Bookmark;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractBookmarkFindResource extends AbstractAnnotationFindResource<Bookmark> {

    protected AbstractBookmarkFindResource(BookmarkDAO bookmarkDAO, TopicDAO topicDAO, ProfileDAO profileDAO) {
        super(bookmarkDAO, topicDAO, profileDAO);
    }
}
