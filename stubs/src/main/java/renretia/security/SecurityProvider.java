// Stand-in for the host's sign-in service: the user signed in on the current thread, no passwords.
package renretia.security;

public class SecurityProvider {

    private static final ThreadLocal<String> user = new ThreadLocal<>();

    /**
     * The signed-in user's id, or null when anonymous.
     */
    public String getUser() {
        return user.get();
    }

    /**
     * Signs the given user in on the current thread; null signs out.
     */
    public void setUser(String userId) {
        user.set(userId);
    }
}
