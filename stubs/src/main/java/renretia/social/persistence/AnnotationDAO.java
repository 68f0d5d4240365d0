// Stand-in for the host's persistence contract of one annotation type.
package renretia.social.persistence;

import java.util.List;

import renretia.http.model.RenretiaContext;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.criteria.Criteria;

public interface AnnotationDAO<T> {

    T get(long id);

    T save(T obj);

    T save(RenretiaContext renretiaContext, T obj);

    void delete(T obj);

    List<T> find(String target);

    List<T> find(Profile user);

    List<T> find(Topic topic);

    List<T> find(String target, Profile user, Topic topic);

    List<T> find(Criteria criteria);

    List<T> findByTargets(String... targets);

    List<Topic> findTopicsWithAnnotations(String target);

    List<Profile> findAnnotatingUsers(String target);

    long getNumberOfAnnotatingUsers(String target);

    long getNumberOfAnnotationsByUser(String target, Profile user);

    boolean isAnnotatedByUser(String target, Profile user);
}
