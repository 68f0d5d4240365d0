// Stand-in for the host's persistence helpers.
package renretia.social.persistence.utils;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import renretia.security.SecurityProvider;

public class PersistenceUtils {

    /**
     * Refuses with 401 when no user is signed in.
     */
    public static void verifyUserContext(SecurityProvider securityProvider) {
        if (securityProvider.getUser() == null) {
            throw new WebApplicationException("No user is signed in", Response.Status.UNAUTHORIZED);
        }
    }
}
