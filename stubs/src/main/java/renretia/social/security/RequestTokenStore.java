// Stand-in for the host's store of request tokens.
package renretia.social.security;

public class RequestTokenStore {
}
