/*
 * Serves single-bookmark operations under /social/bookmark by plugging platform persistence into
 * AbstractBookmarkResource. The superclass receives the DAOs, the security provider and the
 * context provider. This class supplies the save and delete hooks, which call the inherited
 * service field, and wraps batch saving so that failures are logged before they propagate.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import java.util.List;

import javax.ws.rs.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.filter.RenretiaContextProvider;
import renretia.http.model.RenretiaContext;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.model.Bookmark;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractBookmarkResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/bookmark")
public class BookmarkResource extends AbstractBookmarkResource {

    private static final Logger logger = LoggerFactory.getLogger(BookmarkResource.class);
    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public BookmarkResource(TransactionHandler<Platform> transactionHandler, BookmarkDAO bookmarkDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO, SecurityProvider securityProvider, RenretiaContextProvider renretiaContextProvider) {
        super(bookmarkDAO, topicDAO, userProfileDAO, securityProvider, renretiaContextProvider);
        this.transactionHandler = transactionHandler;
    }

    /**
     * Runs the inherited batch save unchanged. A RuntimeException is logged with its stack trace
     * and rethrown as the same object, so callers still see the original exception type.
     */
    @Override
    public void saveMultiple(long topicID, List<Bookmark> bookmarkList) {
        try {
            super.saveMultiple(topicID, bookmarkList);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst saving multiple bookmarks", ex);
            throw ex;
        }
    }

    @Override
    protected void deleteAnnotation(Bookmark bookmark) {

        service.delete(bookmark);
    }

    /**
     * Returns whatever the service's save yields for this context and bookmark, not the argument
     * itself. Runtime failures are logged with their cause and rethrown unchanged.
     */
    @Override
    protected Bookmark saveAnnotation(RenretiaContext renretiaContext, Bookmark bookmark) {
        try {
            return service.save(renretiaContext, bookmark);
        } catch (RuntimeException ex) {
            logger.error("Error came up whilst persisting bookmark", ex);
            throw ex;
        }
    }
}
