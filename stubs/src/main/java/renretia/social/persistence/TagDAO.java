// Stand-in for the host's tag persistence contract.
package renretia.social.persistence;

import renretia.social.model.Tag;

public interface TagDAO extends AnnotationDAO<Tag> {
}
