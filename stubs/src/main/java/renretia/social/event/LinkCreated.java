// Stand-in for the host's event posted when a link is saved.
package renretia.social.event;

import renretia.http.model.RenretiaContext;
import renretia.social.model.Link;

public class LinkCreated extends AnnotationCreated<Link> {

    public LinkCreated(Link link) {
        super(null, link);
    }

    public LinkCreated(RenretiaContext context, Link link) {
        super(context, link);
    }
}
