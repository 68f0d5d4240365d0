// Stand-in for the host's REST base of topics: POST saves, DELETE {id} deletes.
package renretia.social.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import renretia.social.model.Topic;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractTopicResource {

    protected TopicDAO topicDAO;
    protected ProfileDAO profileDAO;

    protected AbstractTopicResource(TopicDAO topicDAO, ProfileDAO profileDAO) {
        this.topicDAO = topicDAO;
        this.profileDAO = profileDAO;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Topic save(Topic topic) {
        saveTopic(topic);
        return topic;
    }

    @DELETE
    @Path("{id}")
    public void delete(@PathParam("id") long id) {
        Topic topic = topicDAO.get(id);
        if (topic == null) {
            throw new NotFoundException();
        }
        deleteTopic(topic);
    }

    protected abstract void saveTopic(Topic topic);

    protected abstract void deleteTopic(Topic topic);
}
