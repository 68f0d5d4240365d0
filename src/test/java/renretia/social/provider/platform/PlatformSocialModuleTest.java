/*
 * Checks the wiring of PlatformSocialModule: each binding can be provided, the transaction handler
 * works on the configured social platform, and a missing or empty platform setting stops
 * provisioning.
 */
package renretia.social.provider.platform;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Injector;
import com.google.inject.ProvisionException;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.social.persistence.BookmarkDAO;

class PlatformSocialModuleTest extends InjectedTestBase {

    @Test
    void everyBoundKeyHasAnInstance() {
        // Asks the injector for every key it lists, so any binding whose provider fails shows up
        // here.
        injector.getBindings().keySet().forEach(key -> assertNotNull(injector.getInstance(key)));
    }

    @Test
    void transactionHandlerUsesThePlatformNamedInTheSettings() {
        // assertSame requires the very instance the provider returns for "social".
        assertSame(get(ConfiguredPlatformProvider.class).get("social"), get(PlatformTransactionHandler.class).get());
    }

    @Test
    void missingOrEmptyPlatformSettingIsRefused() {
        Properties blank = new Properties();
        blank.setProperty("platform", "");
        // Arrays.asList accepts the null config, which List.of would reject. The three cases are
        // no config at all, a config without platform, and a blank platform.
        for (Config config : Arrays.asList(null, new Config(new Properties()), new Config(blank))) {
            Injector refused = injectorWith(binder ->
                    binder.bind(Fig.class).toInstance(new Fig() {
                        @Override
                        public Config get(String... names) {
                            return config;
                        }
                    }));
            ProvisionException ex = assertThrows(ProvisionException.class, () -> refused.getInstance(BookmarkDAO.class));
            // Guice wraps the provider's IllegalArgumentException in a ProvisionException, so the
            // test checks the cause.
            assertInstanceOf(IllegalArgumentException.class, ex.getCause());
        }
    }
}
