// Stand-in for the host's contract for moving one profile's data to another.
package renretia.social.persistence;

import renretia.social.model.Profile;

public interface MigrationDAO {

    void transferOwnership(Profile oldCreator, Profile newCreator);
}
