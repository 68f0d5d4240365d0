package renretia.social.provider.platform.id;

import com.google.inject.Singleton;

import java.time.Instant;
import java.util.Random;

/**
 * IdGeneratorImpl class
 *
 * A generator for 64 bit IDs loosely based on Twitter Snowflake.
 *
 * The IDs generated have: a timestamp component allocated with 42 bits; a sequencing component
 * allocated 6 bits; a randomly generated component allocated 16 bits.
 * The epoch is 2019-01-01 00:00:00 UTC.
 *
 * This implementation uses the clock for timestamp generation which makes it unsuitable for a
 * distributed system without modification to add a distributed ID service.
 *
 */
@Singleton
public class IdGeneratorImpl implements IdGenerator {

    private static final int TOTAL_BITS = 64;

    /**
     * The number of bits to use for the timestamp component
     */
    public static final int TIMESTAMP_BITS = 42;

    /**
     * The number of bits to use for the sequence component
     */
    public static final int SEQUENCE_BITS = 6;

    /**
     * The number of bits to use for the random component
     */
    public static final int RANDOM_BITS = 16;

    private static final long CUSTOM_EPOCH = 1546300800000L;

    /**
     * Equals 63, so sequence values run 0 to 63 within one millisecond.
     */
    public static final int MAX_SEQUENCE = (int) (Math.pow(2, SEQUENCE_BITS) - 1);

    /**
     * The maximum randomly generated value
     */
    public static final int MAX_RANDOM = (int) Math.pow(2, RANDOM_BITS);

    /**
     * Starts at -1 so the first call always takes the new-millisecond branch.
     */
    private volatile long lastTimestamp = -1L;
    private volatile long sequence = 0L;

    /**
     * Generates and returns a unique ID.
     *
     * @return A unique ID.
     */
    @Override
    public long generate() {

        // Locking the singleton keeps the clock read and the compare-and-update of lastTimestamp
        // and sequence atomic across threads.
        synchronized (this) {

            long currentTimestamp = timestamp();

            // A clock that moves backwards could repeat timestamps, so generation fails instead.
            if (currentTimestamp < lastTimestamp) {
                throw new IllegalStateException("The system clock is out of sync.");
            }

            if (currentTimestamp == lastTimestamp) {

                sequence = incrementSequence(sequence);

                // After 64 IDs in one millisecond the sequence wraps to 0. Spinning to the next
                // millisecond keeps each (timestamp, sequence) pair unique.
                if (sequence == 0) {
                    currentTimestamp = waitNextMillisecond(currentTimestamp);
                }

            } else {
                sequence = 0;
            }

            lastTimestamp = currentTimestamp;

            return combine(currentTimestamp, sequence, new Random().nextInt(MAX_RANDOM));

        }
    }

    long incrementSequence(long sequence) {
        // Masking wraps 63 back to 0.
        return (sequence + 1) & MAX_SEQUENCE;
    }

    /**
     * The timestamp sits above bit 22, the sequence in bits 16-21 and the random part in bits
     * 0-15. Example: combine(1, 2, 3) = 4194304 + 131072 + 3 = 4325379.
     */
    long combine(long timestamp, long sequence, long random) {

        long id = (timestamp << (SEQUENCE_BITS + RANDOM_BITS));

        id |= (sequence << RANDOM_BITS);

        id |= random;

        return id;

    }

    private static long timestamp() {

        // Milliseconds counted from CUSTOM_EPOCH rather than the Unix epoch, keeping the value
        // within the 42 timestamp bits for longer.
        return Instant.now().toEpochMilli() - CUSTOM_EPOCH;

    }

    private long waitNextMillisecond(long currentTimestamp) {

        // Busy-waits while holding the lock, so other callers block until the clock advances.
        while (currentTimestamp == lastTimestamp) {
            currentTimestamp = timestamp();
        }

        return currentTimestamp;

    }
}
