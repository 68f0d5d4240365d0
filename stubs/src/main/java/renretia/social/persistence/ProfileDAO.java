// Stand-in for the host's profile persistence contract.
package renretia.social.persistence;

import renretia.social.model.Profile;

public interface ProfileDAO {

    Profile get(long id);

    Profile save(Profile profile);

    void delete(long id);

    /**
     * Throws NullPointerException when the user has no profile.
     */
    Profile findByUserId(String userId);
}
