// Stand-in for the host's REST base of bookmarks, which may also be saved as a list in one topic.
package renretia.social.rest;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;

import renretia.http.filter.RenretiaContextProvider;
import renretia.security.SecurityProvider;
import renretia.social.model.Bookmark;
import renretia.social.model.Topic;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractBookmarkResource extends AbstractAnnotationResource<Bookmark> {

    protected AbstractBookmarkResource(BookmarkDAO bookmarkDAO, TopicDAO topicDAO, ProfileDAO profileDAO,
                                       SecurityProvider securityProvider, RenretiaContextProvider renretiaContextProvider) {
        super(bookmarkDAO, topicDAO, securityProvider, renretiaContextProvider);
    }

    /**
     * Each bookmark gets the topic and is saved.
     */
    @POST
    @Path("topic/{topicId}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void saveMultiple(@PathParam("topicId") long topicId, List<Bookmark> bookmarkList) {
        Topic topic = topicDAO.get(topicId);
        if (topic == null) {
            throw new NotFoundException();
        }
        bookmarkList.forEach(bookmark -> {
            bookmark.setTopic(topic);
            saveAnnotation(context(), bookmark);
        });
    }
}
