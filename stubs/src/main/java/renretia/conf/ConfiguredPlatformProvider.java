// Stand-in for the host's registry of search platforms by name.
package renretia.conf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import renretia.platform.Platform;

public class ConfiguredPlatformProvider {

    private static final Map<String, Platform> platforms = new ConcurrentHashMap<>();

    /**
     * The same platform for the same name, for the life of the process.
     */
    public Platform get(String name) {
        return platforms.computeIfAbsent(name, n -> new Platform());
    }
}
