/*
 * Platform-specific profile filter: the shared filtering logic comes from `AbstractProfileFilter`,
 * and this subclass supplies two hooks. Availability is checked through the injected
 * `TransactionHandler` against its own `Platform`, and profiles are saved through a `ProfileDAO`
 * obtained from the provider at each save.
 */
package renretia.social.provider.platform.filter;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import renretia.fig.Fig;
import renretia.http.filter.RenretiaContextProvider;
import renretia.platform.Platform;
import renretia.security.SecurityProvider;
import renretia.social.event.AnonymousProfileMigrationHandler;
import renretia.social.model.Profile;
import renretia.social.persistence.ProfileDAO;
import renretia.social.profile.AbstractProfileFilter;
import renretia.social.rest.TransactionHandler;
import renretia.social.security.RequestTokenStore;

@Singleton
public class ProfileFilter extends AbstractProfileFilter {

    private TransactionHandler<Platform> transactionHandler;

    @Inject
    public ProfileFilter(TransactionHandler<Platform> transactionHandler, Provider<ProfileDAO> profileDAOProvider, SecurityProvider securityProvider, EventBus eventBus, AnonymousProfileMigrationHandler profileMigrationHandler, Fig fig, RequestTokenStore requestTokenStore, RenretiaContextProvider renretiaContextProvider) {
        super(profileDAOProvider, securityProvider, eventBus, profileMigrationHandler, fig, requestTokenStore, renretiaContextProvider);
        this.transactionHandler = transactionHandler;
    }

    protected boolean isServiceAvailable() {
       // Asks the handler about the platform it holds. With `PlatformTransactionHandler` bound by
       // this package's module, the answer is always true.
       return transactionHandler.isServiceAvailable(transactionHandler.get());
    }

    @Override
    protected void saveProfile(Profile profile) {
        // Looks up the DAO through the `Provider` on every save, so this singleton filter uses
        // whatever instance the `ProfileDAO` binding supplies at call time rather than one fixed
        // at construction.
        profileDAOProvider.get().save(profile);
    }

}
