// Stand-in for the host's link persistence contract.
package renretia.social.persistence;

import renretia.social.model.Link;

public interface LinkDAO extends AnnotationDAO<Link> {
}
