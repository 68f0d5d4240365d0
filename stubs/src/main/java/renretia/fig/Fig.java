// Stand-in for the host's configuration reader.
package renretia.fig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Fig {

    /**
     * Reads the classpath resource "names joined by '.'" + ".properties"; null when there is none.
     */
    public Config get(String... names) {
        try (InputStream in = Fig.class.getClassLoader().getResourceAsStream(String.join(".", names) + ".properties")) {
            if (in == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            return new Config(properties);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
