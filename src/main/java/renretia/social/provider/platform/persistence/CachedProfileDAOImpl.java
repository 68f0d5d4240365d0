/*
 * Wraps the profile DAO with an in-memory cache keyed by profile id and shared as a singleton.
 * Reads by id or by user id try the cache first and fill it from the wrapped DAO on a miss. Saves
 * write through and refresh the entry, and deleting any profile empties the whole cache.
 */
package renretia.social.provider.platform.persistence;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.social.model.Profile;
import renretia.social.persistence.ProfileDAO;
import renretia.social.util.UserUtils;

@Singleton
public class CachedProfileDAOImpl implements ProfileDAO {

    private static final Logger logger = LoggerFactory.getLogger(CachedProfileDAOImpl.class);

    private Cache<Long, Profile> cache;

    private ProfileDAOImpl profileDAOImpl;

    @Inject
    public CachedProfileDAOImpl(ProfileDAOImpl profileDAOImpl) {
        this.profileDAOImpl = profileDAOImpl;
        // No size or expiry limit is set, so entries stay until delete empties the whole cache.
        this.cache = CacheBuilder.newBuilder().build();
    }

    @Override
    public Profile get(long id) {
        Profile cachedProfile = cache.getIfPresent(id);

        // A missing profile is not cached, so each lookup of an unknown id goes to the wrapped DAO
        // again.
        if (cachedProfile == null) {
            Profile profile = profileDAOImpl.get(id);

            if (profile == null) {
                return null;
            }

            cache(profile);

            logger.debug("Profile with id {} added to cache", id);

            return profile;
        }

        return cachedProfile;
    }

    @Override
    public Profile save(Profile profile) {
        Profile savedProfile = profileDAOImpl.save(profile);

        logger.debug("Profile with id {} added to cache", savedProfile.getId());

        cache.put(savedProfile.getId(), savedProfile);
        return savedProfile;
    }

    public void delete(long id) {
        cache.invalidateAll();

        logger.debug("Profile with id {} to be deleted - cache emptied", id);

        profileDAOImpl.delete(id);
    }

    public Profile findByUserId(String userId) {
        if (userId == null) {
            throw new NullPointerException("Unable to retrieve profile - user id is undefined");
        }

        // The cache is scanned linearly, comparing each stored user id with the normalised
        // argument; when nothing matches, the wrapped DAO is asked with the argument as given.
        Profile profile = cache.asMap().values().stream().filter(p -> p.getUserId().equals(UserUtils.normalise(userId))).findFirst()
                .orElseGet(() -> profileDAOImpl.findByUserId(userId));

        if (!isCached(profile.getId())) {
            cache(profile);
        }

        return profile;
    }

    /**
     * Determines if the given profile id has been cached
     */
    public boolean isCached(long id) {
        return (cache.getIfPresent(id) != null);
    }

    /**
     * Adds the given profile to the cache
     */
    public void cache(Profile profile) {
        cache.put(profile.getId(), profile);
    }

}
