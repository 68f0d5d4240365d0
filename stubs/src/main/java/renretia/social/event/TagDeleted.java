// Stand-in for the host's event posted when a tag is deleted.
package renretia.social.event;

import renretia.social.model.Tag;

public class TagDeleted extends AnnotationDeleted<Tag> {

    public TagDeleted(Tag tag) {
        super(tag);
    }
}
