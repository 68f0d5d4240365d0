package renretia.social.provider.platform.id;

/**
 * IdGenerator interface
 *
 * This interface specifies the contract for any class which implements IdGenerator
 * interface.
 * The default implementation of this interface is the IdGeneratorImpl
 *
 */
public interface IdGenerator {

    /**
     * The method which generates unique Twitter Snowflake-like IDs
     * @return a unique ID
     */
    long generate();
}
