// Stand-in for the host's saved query persistence contract.
package renretia.social.persistence;

import java.util.List;

import renretia.social.model.Profile;
import renretia.social.model.SavedQuery;
import renretia.social.model.Topic;
import renretia.social.persistence.criteria.Criteria;

public interface SavedQueryDAO {

    SavedQuery get(long id);

    SavedQuery save(SavedQuery savedQuery);

    void delete(SavedQuery savedQuery);

    SavedQuery getByUserAndName(Profile user, String name);

    List<SavedQuery> findByUser(Profile user);

    List<SavedQuery> findByTopic(Topic topic);

    List<SavedQuery> findByUserAndTopic(Profile user, Topic topic);

    List<SavedQuery> find(Criteria criteria);
}
