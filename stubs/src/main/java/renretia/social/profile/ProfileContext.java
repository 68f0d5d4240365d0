// Stand-in for the host's holder of the current request's profile.
package renretia.social.profile;

import renretia.social.model.Profile;

public class ProfileContext {

    private static final ThreadLocal<Profile> profile = new ThreadLocal<>();

    public static Profile getProfile() {
        return profile.get();
    }

    public static void setProfile(Profile current) {
        profile.set(current);
    }
}
