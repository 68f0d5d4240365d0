// Stand-in for the host's configuration, one set of named settings.
package renretia.fig;

import java.util.Properties;

public class Config {

    private final Properties properties;

    public Config(Properties properties) {
        this.properties = properties;
    }

    public boolean has(String key) {
        return properties.containsKey(key);
    }

    public Setting value(String key) {
        return new Setting(properties.getProperty(key));
    }

    public static class Setting {

        private final String value;

        Setting(String value) {
            this.value = value;
        }

        public String as_string() {
            return value;
        }

        public long as_long() {
            return Long.parseLong(value.trim());
        }
    }
}
