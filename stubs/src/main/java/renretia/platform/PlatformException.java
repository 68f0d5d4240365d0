// Stand-in for the search platform's failure.
package renretia.platform;

public class PlatformException extends RuntimeException {

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
