// Stand-in for the host's contract for finding the resources that were annotated.
package renretia.social.persistence;

import java.util.Collection;
import java.util.Date;

import renretia.social.model.Profile;
import renretia.social.model.ResourceKey;
import renretia.social.model.Topic;
import renretia.social.persistence.criteria.AnnotatedCriteria;

public interface AnnotatedDAO {

    Collection<ResourceKey> find(Profile user);

    Collection<ResourceKey> find(Topic topic);

    Collection<ResourceKey> find(Profile user, Topic topic);

    Collection<ResourceKey> find(Date from, Date to);

    Collection<ResourceKey> find(Date from, Profile user);

    Collection<ResourceKey> find(Date from, Date to, Profile user, Topic topic);

    Collection<ResourceKey> find(AnnotatedCriteria criteria);
}
