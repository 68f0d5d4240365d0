package renretia.social.provider.platform;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.model.Query;
import renretia.security.SecurityProvider;
import renretia.social.model.Annotation;
import renretia.social.model.Profile;
import renretia.social.model.Topic;
import renretia.social.profile.ProfileContext;
import renretia.social.provider.platform.filter.ProfileFilter;

/**
 * An injector joined as the host joins it, an empty platform, every posted event, and "alice"
 * signed in with her profile in ProfileContext.
 */
abstract class InjectedTestBase {

    protected final Injector injector = Guice.createInjector(new PlatformSocialModule(),
            binder -> binder.bind(EventBus.class).toInstance(new EventBus()));

    protected final List<Object> events = new ArrayList<>();

    protected Profile alice;

    @BeforeEach
    void setUpPlatformAndUser() {
        get(ConfiguredPlatformProvider.class).get("social").delete(new Query());
        get(EventBus.class).register(new Object() {
            @Subscribe
            public void on(Object event) {
                events.add(event);
            }
        });
        alice = signIn("alice");
    }

    /**
     * An injector joined the same way, with the given bindings in place of the module's own.
     */
    protected static Injector injectorWith(Module override) {
        return Guice.createInjector(Modules.override(new PlatformSocialModule()).with(override),
                binder -> binder.bind(EventBus.class).toInstance(new EventBus()));
    }

    protected <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }

    /**
     * Signs the user in and lets the profile filter find or make the profile.
     */
    protected Profile signIn(String user) {
        get(SecurityProvider.class).setUser(user);
        get(ProfileFilter.class).filter(null);
        return ProfileContext.getProfile();
    }

    protected static <T extends Annotation> T annotation(T annotation, String target, String collection, Topic topic) {
        annotation.setTarget(target);
        annotation.setCollection(collection);
        annotation.setTopic(topic);
        return annotation;
    }

    protected static Topic topic(String title, boolean isPrivate) {
        Topic topic = new Topic();
        topic.setTitle(title);
        topic.setPath("/" + title);
        topic.setCollection("news");
        topic.setIsPrivate(isPrivate);
        return topic;
    }

    protected static Date at(long millis) {
        return new Date(millis);
    }
}
