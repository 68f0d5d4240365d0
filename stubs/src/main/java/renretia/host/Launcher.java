// Stand-in for the host that loads this plug-in: it makes the injector and serves it over HTTP.
package renretia.host;

import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Path;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.internal.inject.Providers;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

import renretia.security.SecurityProvider;
import renretia.security.filter.AuthorisationFilter;
import renretia.social.provider.platform.PlatformSocialModule;

public class Launcher {

    /**
     * Resources are registered as the injector's instances, which Jersey also checks as providers
     * and warns of; they are served all the same.
     */
    private static final Logger PROVIDERS_LOGGER = Logger.getLogger(Providers.class.getName());

    private final Injector injector;
    private final HttpServer server;

    /**
     * Serves the plug-in on http://localhost:port/; port 0 takes a free one.
     */
    public Launcher(int port) {
        PlatformSocialModule module = new PlatformSocialModule();
        injector = Guice.createInjector(module, binder -> binder.bind(EventBus.class).toInstance(new EventBus()));
        module.afterInjectorInitialised(injector);

        PROVIDERS_LOGGER.setLevel(Level.SEVERE);
        ResourceConfig config = new ResourceConfig().property(ServerProperties.WADL_FEATURE_DISABLE, true);
        injector.getBindings().keySet().stream().map(key -> key.getTypeLiteral().getRawType())
                .filter(type -> type.isAnnotationPresent(Path.class) || type.isAnnotationPresent(Provider.class))
                .forEach(type -> config.register(injector.getInstance(type)));
        config.register(new SignInFilter(injector.getInstance(SecurityProvider.class)), Priorities.AUTHENTICATION);
        injector.getInstance(Key.get(new TypeLiteral<Set<AuthorisationFilter>>() {}))
                .forEach(filter -> config.register(filter, Priorities.AUTHORIZATION));
        server = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config);
    }

    public Injector getInjector() {
        return injector;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Launcher launcher = new Launcher(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on http://localhost:" + launcher.getPort() + "/");
    }

    /**
     * The host's sign-in: the X-User header names the user; without it the request is anonymous.
     */
    static class SignInFilter implements ContainerRequestFilter {

        private final SecurityProvider securityProvider;

        SignInFilter(SecurityProvider securityProvider) {
            this.securityProvider = securityProvider;
        }

        @Override
        public void filter(ContainerRequestContext requestContext) {
            securityProvider.setUser(requestContext.getHeaderString("X-User"));
        }
    }
}
