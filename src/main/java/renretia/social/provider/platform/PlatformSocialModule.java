/*
 * Wires the platform-backed social provider into Guice. Every DAO interface imported here is bound
 * to a platform implementation, and the handler for `TransactionHandler<Platform>` is bound. The
 * REST resources and the JSON resolver are bound as concrete types, and `ProfileFilter` joins the
 * shared set of authorisation filters. The parent `SocialModule`'s own configuration runs after
 * these bindings, and the post-injector hook only defers to the parent.
 */
package renretia.social.provider.platform;

import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.RenreTiaModule;
import renretia.platform.Platform;
import renretia.security.filter.AuthorisationFilter;
import renretia.social.SocialModule;
import renretia.social.persistence.AnnotatedDAO;
import renretia.social.persistence.BookmarkDAO;
import renretia.social.persistence.CommentDAO;
import renretia.social.persistence.GenericAnnotationDAO;
import renretia.social.persistence.LinkDAO;
import renretia.social.persistence.MigrationDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.TopicDAO;
import renretia.social.provider.platform.filter.ProfileFilter;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.id.IdGeneratorImpl;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.provider.platform.mapper.ResultMapperImpl;
import renretia.social.provider.platform.persistence.AnnotatedDAOImpl;
import renretia.social.provider.platform.persistence.BookmarkDAOImpl;
import renretia.social.provider.platform.persistence.CachedProfileDAOImpl;
import renretia.social.provider.platform.persistence.CommentDAOImpl;
import renretia.social.provider.platform.persistence.GenericAnnotationDAOImpl;
import renretia.social.provider.platform.persistence.LinkDAOImpl;
import renretia.social.provider.platform.persistence.MigrationDAOImpl;
import renretia.social.provider.platform.persistence.SavedQueryDAOImpl;
import renretia.social.provider.platform.persistence.TagDAOImpl;
import renretia.social.provider.platform.persistence.TopicDAOImpl;
import renretia.social.provider.platform.rest.BookmarkFindResource;
import renretia.social.provider.platform.rest.BookmarkResource;
import renretia.social.provider.platform.rest.CommentFindResource;
import renretia.social.provider.platform.rest.CommentResource;
import renretia.social.provider.platform.rest.LinkFindResource;
import renretia.social.provider.platform.rest.LinkResource;
import renretia.social.provider.platform.rest.SavedQueryResource;
import renretia.social.provider.platform.rest.TagFindResource;
import renretia.social.provider.platform.rest.TagResource;
import renretia.social.provider.platform.rest.TopicResource;
import renretia.social.provider.platform.service.PlatformJsonResolver;
import renretia.social.rest.TransactionHandler;

public class PlatformSocialModule extends SocialModule {

    private static Logger logger = LoggerFactory.getLogger(PlatformSocialModule.class);

    public PlatformSocialModule() {
        // Passes the highest RenreTiaModule priority to the parent module.
        super(RenreTiaModule.Priority.HIGHEST);
    }

    @Override
    protected void configure() {

        bind(PlatformJsonResolver.class);
        // The anonymous `TypeLiteral` subclass keeps the generic argument `Platform`, so injection
        // points asking for `TransactionHandler<Platform>`, such as `ProfileFilter`'s constructor,
        // resolve to `PlatformTransactionHandler`. A plain class literal would lose the type
        // parameter to erasure.
        bind(new TypeLiteral<TransactionHandler<Platform>>(){}).to(PlatformTransactionHandler.class);
        bind(IdGenerator.class).to(IdGeneratorImpl.class);
        bind(ResultMapper.class).to(ResultMapperImpl.class);
        bind(BookmarkDAO.class).to(BookmarkDAOImpl.class);
        bind(CommentDAO.class).to(CommentDAOImpl.class);
        bind(TopicDAO.class).to(TopicDAOImpl.class);
        // `ProfileDAO` alone is bound to the class named as cached; each other DAO maps to its
        // plain `Impl` counterpart.
        bind(ProfileDAO.class).to(CachedProfileDAOImpl.class);
        bind(SavedQueryDAO.class).to(SavedQueryDAOImpl.class);
        bind(TagDAO.class).to(TagDAOImpl.class);
        bind(LinkDAO.class).to(LinkDAOImpl.class);
        bind(AnnotatedDAO.class).to(AnnotatedDAOImpl.class);
        bind(GenericAnnotationDAO.class).to(GenericAnnotationDAOImpl.class);
        bind(MigrationDAO.class).to(MigrationDAOImpl.class);
        // Resources are bound to themselves with no interface, so each one is an explicit binding
        // the injector knows from the start and builds with its dependencies injected.
        bind(BookmarkFindResource.class);
        bind(CommentFindResource.class);
        bind(LinkFindResource.class);
        bind(TagFindResource.class);
        bind(BookmarkResource.class);
        bind(CommentResource.class);
        bind(LinkResource.class);
        bind(TagResource.class);
        bind(SavedQueryResource.class);
        bind(TopicResource.class);

        // `Multibinder` contributes to one `Set<AuthorisationFilter>` that other modules can also
        // add to. This module adds only `ProfileFilter`, and the set iterates in binding order.
        Multibinder<AuthorisationFilter> authorisationBinder = Multibinder.newSetBinder(binder(), AuthorisationFilter.class);
        authorisationBinder.addBinding().to(ProfileFilter.class);

        // The parent's configuration runs after the bindings above. Any key it binds must differ
        // from these, since Guice rejects two bindings for the same key.
        super.configure();
        logger.info("Platform Social Module loaded!");
    }

    /**
     * Only delegates to the parent, so behaviour after the injector is built is whatever
     * `SocialModule` does.
     */
    @Override
    public void afterInjectorInitialised(Injector injector) {
        super.afterInjectorInitialised(injector);
    }
}
