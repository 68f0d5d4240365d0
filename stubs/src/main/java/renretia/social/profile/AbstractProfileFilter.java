// Stand-in for the host's profile filter: puts the signed-in user's profile into ProfileContext.
package renretia.social.profile;

import com.google.common.eventbus.EventBus;
import com.google.inject.Provider;

import javax.ws.rs.container.ContainerRequestContext;

import renretia.fig.Fig;
import renretia.http.filter.RenretiaContextProvider;
import renretia.security.SecurityProvider;
import renretia.security.filter.AuthorisationFilter;
import renretia.social.event.AnonymousProfileMigrationHandler;
import renretia.social.model.Profile;
import renretia.social.persistence.ProfileDAO;
import renretia.social.security.RequestTokenStore;
import renretia.social.util.UserUtils;

public abstract class AbstractProfileFilter implements AuthorisationFilter {

    protected Provider<ProfileDAO> profileDAOProvider;

    protected SecurityProvider securityProvider;

    protected AbstractProfileFilter(Provider<ProfileDAO> profileDAOProvider, SecurityProvider securityProvider, EventBus eventBus,
                                    AnonymousProfileMigrationHandler profileMigrationHandler, Fig fig,
                                    RequestTokenStore requestTokenStore, RenretiaContextProvider renretiaContextProvider) {
        this.profileDAOProvider = profileDAOProvider;
        this.securityProvider = securityProvider;
    }

    /**
     * Finds the signed-in user's profile, or makes and saves one when there is none.
     */
    @Override
    public void filter(ContainerRequestContext requestContext) {
        String user = securityProvider.getUser();
        Profile profile = null;
        if (isServiceAvailable() && user != null) {
            try {
                profile = profileDAOProvider.get().findByUserId(user);
            } catch (NullPointerException ex) {
                profile = new Profile();
                profile.setUserId(UserUtils.normalise(user));
                saveProfile(profile);
            }
        }
        ProfileContext.setProfile(profile);
    }

    protected abstract boolean isServiceAvailable();

    protected abstract void saveProfile(Profile profile);
}
