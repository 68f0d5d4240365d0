// Stand-in for the host's handler that moves an anonymous profile's data on sign-in.
package renretia.social.event;

public class AnonymousProfileMigrationHandler {
}
