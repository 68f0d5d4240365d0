// Stand-in for the host's persistence contract of annotations of every type.
package renretia.social.persistence;

import java.util.List;

import renretia.social.model.Annotation;

public interface GenericAnnotationDAO extends AnnotationDAO<Annotation> {

    List<String> findCollections(String target);
}
