// Stand-in for the host's user id helpers.
package renretia.social.util;

public class UserUtils {

    public static String normalise(String userId) {
        return userId.trim().toLowerCase();
    }
}
