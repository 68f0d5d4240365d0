// Stand-in for the host's event posted when a link is deleted.
package renretia.social.event;

import renretia.social.model.Link;

public class LinkDeleted extends AnnotationDeleted<Link> {

    public LinkDeleted(Link link) {
        super(link);
    }
}
