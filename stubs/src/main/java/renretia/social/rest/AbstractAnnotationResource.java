// Stand-in for the host's REST base of one annotation type: POST saves, DELETE {id} deletes.
package renretia.social.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import renretia.http.filter.RenretiaContextProvider;
import renretia.http.model.RenretiaContext;
import renretia.security.SecurityProvider;
import renretia.social.model.Annotation;
import renretia.social.persistence.AnnotationDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractAnnotationResource<T extends Annotation> {

    protected AnnotationDAO<T> service;
    protected TopicDAO topicDAO;
    protected SecurityProvider securityProvider;
    private RenretiaContextProvider renretiaContextProvider;

    protected AbstractAnnotationResource(AnnotationDAO<T> service, TopicDAO topicDAO, SecurityProvider securityProvider,
                                         RenretiaContextProvider renretiaContextProvider) {
        this.service = service;
        this.topicDAO = topicDAO;
        this.securityProvider = securityProvider;
        this.renretiaContextProvider = renretiaContextProvider;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public T save(T annotation) {
        return saveAnnotation(context(), annotation);
    }

    @DELETE
    @Path("{id}")
    public void delete(@PathParam("id") long id) {
        T annotation = service.get(id);
        if (annotation == null) {
            throw new NotFoundException();
        }
        deleteAnnotation(annotation);
    }

    /**
     * The current request's context, or null where the resource has no context provider.
     */
    protected RenretiaContext context() {
        return renretiaContextProvider == null ? null : renretiaContextProvider.get();
    }

    protected abstract T saveAnnotation(RenretiaContext renretiaContext, T annotation);

    protected abstract void deleteAnnotation(T annotation);
}
