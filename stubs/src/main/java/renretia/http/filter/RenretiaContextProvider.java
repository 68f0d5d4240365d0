// Stand-in for the host's provider of the current request context.
package renretia.http.filter;

import renretia.http.model.RenretiaContext;

public class RenretiaContextProvider {

    public RenretiaContext get() {
        return new RenretiaContext();
    }
}
