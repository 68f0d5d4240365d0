// Stand-in for the host's event posted when a bookmark is deleted.
package renretia.social.event;

import renretia.social.model.Bookmark;

public class BookmarkDeleted extends AnnotationDeleted<Bookmark> {

    public BookmarkDeleted(Bookmark bookmark) {
        super(bookmark);
    }
}
