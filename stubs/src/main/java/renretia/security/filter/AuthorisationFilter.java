// Stand-in for the host's authorisation filter type: request filters run after sign-in.
package renretia.security.filter;

import javax.ws.rs.container.ContainerRequestFilter;

public interface AuthorisationFilter extends ContainerRequestFilter {
}
