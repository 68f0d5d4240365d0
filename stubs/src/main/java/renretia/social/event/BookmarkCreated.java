// Stand-in for the host's event posted when a bookmark is saved.
package renretia.social.event;

import renretia.http.model.RenretiaContext;
import renretia.social.model.Bookmark;

public class BookmarkCreated extends AnnotationCreated<Bookmark> {

    public BookmarkCreated(RenretiaContext context, Bookmark bookmark) {
        super(context, bookmark);
    }
}
