// Stand-in for the host's topic persistence contract.
package renretia.social.persistence;

import java.util.List;

import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.persistence.criteria.Criteria;

public interface TopicDAO {

    Topic get(long id);

    Topic save(Topic topic);

    void delete(Topic topic);

    List<Topic> findAll();

    List<Topic> findByTitle(String title);

    Topic getByPath(String path);

    Topic getByPath(String path, Profile user);

    Topic getByTitleAndUser(String title, Profile user);

    List<Topic> findByUser(Profile user);

    List<Topic> find(Criteria criteria);
}
