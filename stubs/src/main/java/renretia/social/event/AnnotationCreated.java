// Stand-in for the host's event posted when an annotation is saved.
package renretia.social.event;

import renretia.http.model.RenretiaContext;

public class AnnotationCreated<T> {

    private final RenretiaContext context;
    private final T annotation;

    public AnnotationCreated(RenretiaContext context, T annotation) {
        this.context = context;
        this.annotation = annotation;
    }

    public RenretiaContext getContext() {
        return context;
    }

    public T getAnnotation() {
        return annotation;
    }
}
