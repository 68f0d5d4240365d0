/*
 * Loads, saves and deletes user profiles in the platform index. Every query carries the current
 * security user and has facets off, and lookups go through getProfile, which maps only the first
 * hit. Lookup by id returns null on failure, while lookup by user id throws, so callers must
 * handle the two differently. save gives a new profile a generated id before storing its mapped
 * form.
 */
package renretia.social.provider.platform.persistence;

import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Content;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.platform.Platform;
import renretia.platform.PlatformException;
import renretia.security.SecurityProvider;
import renretia.social.model.Profile;
import renretia.social.persistence.ProfileDAO;
import renretia.social.provider.platform.id.IdGenerator;
import renretia.social.provider.platform.mapper.ResultMapper;
import renretia.social.rest.TransactionHandler;
import renretia.social.util.UserUtils;

public class ProfileDAOImpl implements ProfileDAO {

    private static final Logger logger = LoggerFactory.getLogger(ProfileDAOImpl.class);

    private TransactionHandler<Platform> transactionHandler;
    private SecurityProvider securityProvider;
    private ResultMapper resultMapper;
    private IdGenerator idGenerator;

    @Inject
    public ProfileDAOImpl(TransactionHandler<Platform> transactionHandler, SecurityProvider securityProvider,
                          ResultMapper resultMapper, IdGenerator idGenerator) {

        this.transactionHandler = transactionHandler;
        this.securityProvider = securityProvider;
        this.resultMapper = resultMapper;
        this.idGenerator = idGenerator;
    }

    /**
     * A PlatformException is logged at debug level and turned into null, the same value returned
     * when nothing matches.
     */
    @Override
    public Profile get(long id) {

        Query query = getQuery(id);

        try {

            return getProfile(query);

        } catch (PlatformException ex) {

            logger.debug("Unable to retrieve profile with id {}", id);
            logger.trace(ex.getMessage());

            return null;
        }
    }

    @Override
    public Profile save(Profile profile) {

        // A null profile is returned as null without any store.
        if (profile != null) {

            try {

                // An id below 1, such as 0 on a new profile, marks an unsaved profile and gets a
                // fresh generated id. A profile with id 7 is stored under 7.
                if (profile.getId() < 1L) {
                    profile.setId(idGenerator.generate());
                }

                transactionHandler.get().store(new Content(resultMapper.map(profile)));

                logger.trace("User {} persisting profile with ID: {}", profile.getUserId(), profile.getId());

            } catch (PlatformException ex) {

                // A failed store is logged and passed on to the caller.
                logger.error(ex.getMessage());
                throw ex;
            }
        }

        return profile;
    }

    public void delete(long id) {

        // Deleting an unknown id is a no-op, because the profile must load first. The delete then
        // removes whatever matches the same id query.
        Profile profile = get(id);

        if (profile != null) {

            logger.info("Deleting profile with ID: {}", id);

            transactionHandler.get().delete(getQuery(id));
        }
    }

    public Profile findByUserId(String userId) {

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        // Unlike the id query, this one also filters on the profile type, and the user id is
        // normalised by UserUtils before matching.
        query.addFilter(new Filter("type", resultMapper.getType(Profile.class.getSimpleName())));
        query.addFilter(new Filter("user_id", UserUtils.normalise(userId)));

        try {

            Profile profile = getProfile(query);

            // A missing profile is reported as a NullPointerException carrying the user id, so
            // this method never returns null.
            if (profile == null) {

                throw new NullPointerException("Unable to retrieve profile with user id " + userId);
            }

            return profile;

        } catch (PlatformException ex) {

            logger.debug("Unable to retrieve profile with user id {}", userId);
            logger.trace(ex.getMessage());

            throw ex;
        }
    }

    /**
     * When there are several hits, only the first is returned, so which profile wins depends on
     * the order the search returns them.
     */
    private Profile getProfile(Query query) throws PlatformException {

        List<Result> results = transactionHandler.get().search(query).getResults();

        if (results.isEmpty()) {

            logger.debug("No profile found");

            return null;
        }

        if (results.size() > 1) {

            logger.debug("Multiple profiles found with the same name, {}, for user {} - returning the first");
        }

        return (Profile) resultMapper.map(results.get(0));
    }

    private Query getQuery(long id) {

        Query query = new Query();
        query.setUser(securityProvider.getUser());
        query.setFacetsEnabled(false);
        query.addFilter(new Filter("id", id));

        return query;
    }
}
