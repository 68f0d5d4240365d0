// Stand-in for the host's social module, which the social plug-ins extend.
package renretia.social;

import renretia.RenreTiaModule;

public class SocialModule extends RenreTiaModule {

    public SocialModule(Priority priority) {
        super(priority);
    }

    @Override
    protected void configure() {
    }
}
