/*
 * Binds the inherited bookmark lookup behaviour of AbstractBookmarkFindResource to the
 * /social/bookmarks path for the platform provider. Guice injects the bookmark, topic and profile
 * DAOs, which go to the superclass, and a platform-typed transaction handler, which is kept here.
 */
package renretia.social.provider.platform.rest;

import com.google.inject.Inject;

import javax.ws.rs.Path;

import renretia.platform.Platform;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.rest.AbstractBookmarkFindResource;
import renretia.social.rest.TransactionHandler;

@Path("/social/bookmarks")
public class BookmarkFindResource extends AbstractBookmarkFindResource {

    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public BookmarkFindResource(TransactionHandler<Platform> transactionHandler, BookmarkDAO bookmarkDAO, TopicDAO topicDAO, ProfileDAO userProfileDAO) {
        super(bookmarkDAO, topicDAO, userProfileDAO);
        this.transactionHandler = transactionHandler;
    }
}
