// Stand-in for the host's REST base for finding annotations of one type.
package renretia.social.rest;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import renretia.social.model.Annotation;
import renretia.social.persistence.AnnotationDAO;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractAnnotationFindResource<T extends Annotation> {

    protected AnnotationDAO<T> service;
    protected TopicDAO topicDAO;
    protected ProfileDAO profileDAO;

    protected AbstractAnnotationFindResource(AnnotationDAO<T> service, TopicDAO topicDAO, ProfileDAO profileDAO) {
        this.service = service;
        this.topicDAO = topicDAO;
        this.profileDAO = profileDAO;
    }

    /**
     * The annotations on the target, of the user (a profile id) and in the topic (a topic id).
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<T> find(@QueryParam("target") String target, @QueryParam("user") Long user, @QueryParam("topic") Long topic) {
        return service.find(target, user == null ? null : profileDAO.get(user), topic == null ? null : topicDAO.get(topic));
    }
}
