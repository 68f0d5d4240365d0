// Stand-in for the host's request context.
package renretia.http.model;

public class RenretiaContext {
}
