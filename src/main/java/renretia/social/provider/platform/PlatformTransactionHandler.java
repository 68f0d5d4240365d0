/*
 * Supplies the `Platform` that social operations run against. It is resolved once, at
 * construction, from the name in the `platform` property of the `social` configuration. The begin,
 * end and rollback hooks do nothing, and the service is always reported available.
 */
package renretia.social.provider.platform;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.platform.Platform;
import renretia.social.rest.TransactionHandler;

public class PlatformTransactionHandler implements TransactionHandler<Platform> {

    private static final Logger logger = LoggerFactory.getLogger(PlatformTransactionHandler.class);
    private static final String PLATFORM_CONF_PARAM = "platform";
    private Platform platform;

    @Inject
    public PlatformTransactionHandler(Fig fig, ConfiguredPlatformProvider platformProvider) {
        Config config = fig.get("social");
        // Construction fails on a missing `social` config, a missing `platform` key, or an empty
        // value. With a null config only the first error is logged, since the property message
        // would not apply.
        if (config == null || !config.has(PLATFORM_CONF_PARAM) || config.value(PLATFORM_CONF_PARAM).as_string().isEmpty()) {
            logger.error("Configuration for the social platform has not been set up correctly");
            if (config != null) {
                logger.error("The {} property is either missing or has an empty value", PLATFORM_CONF_PARAM);
            }
            throw new IllegalArgumentException();
        }
        // The provider resolves the configured name to a `Platform` once; `get()` returns that
        // same instance on every call.
        platform = platformProvider.get(config.value(PLATFORM_CONF_PARAM).as_string());
    }

    @Override
    public Platform get() {
        return platform;
    }

    @Override
    public void beginTransaction(Platform platform) {

    }

    @Override
    public void endTransaction(Platform platform) {

    }

    @Override
    public boolean isServiceAvailable(Platform platform) {
        return true;
    }

    @Override
    public void rollback(Platform platform) {

    }

}
