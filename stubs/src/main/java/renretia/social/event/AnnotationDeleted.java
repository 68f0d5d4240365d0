// Stand-in for the host's event posted when an annotation is deleted.
package renretia.social.event;

public class AnnotationDeleted<T> {

    private final T annotation;

    public AnnotationDeleted(T annotation) {
        this.annotation = annotation;
    }

    public T getAnnotation() {
        return annotation;
    }
}
