// Stand-in for the host's event posted when a tag is saved.
package renretia.social.event;

import renretia.http.model.RenretiaContext;
import renretia.social.model.Tag;

public class TagCreated extends AnnotationCreated<Tag> {

    public TagCreated(RenretiaContext context, Tag tag) {
        super(context, tag);
    }
}
