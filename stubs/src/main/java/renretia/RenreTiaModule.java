// Stand-in for the host's base of every plug-in's Guice module.
package renretia;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

public abstract class RenreTiaModule extends AbstractModule {

    public enum Priority { LOWEST, LOW, NORMAL, HIGH, HIGHEST }

    private final Priority priority;

    protected RenreTiaModule(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Called by the host once the injector exists.
     */
    public void afterInjectorInitialised(Injector injector) {
    }
}
