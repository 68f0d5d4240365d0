// Stand-in for the host's REST base of saved queries: POST saves, DELETE {id} deletes.
package renretia.social.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import renretia.search.QueryFactory;
import renretia.social.model.SavedQuery;
import renretia.social.persistence.SavedQueryDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractSavedQueryResource {

    protected SavedQueryDAO savedQueryDAO;
    protected TopicDAO topicDAO;
    protected QueryFactory queryFactory;

    protected AbstractSavedQueryResource(SavedQueryDAO savedQueryDAO, TopicDAO topicDAO, QueryFactory queryFactory) {
        this.savedQueryDAO = savedQueryDAO;
        this.topicDAO = topicDAO;
        this.queryFactory = queryFactory;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public SavedQuery save(SavedQuery savedQuery) {
        return saveQuery(savedQuery);
    }

    @DELETE
    @Path("{id}")
    public void delete(@PathParam("id") long id) {
        SavedQuery savedQuery = savedQueryDAO.get(id);
        if (savedQuery == null) {
            throw new NotFoundException();
        }
        deleteSavedQuery(savedQuery);
    }

    protected abstract SavedQuery saveQuery(SavedQuery savedQuery);

    protected abstract void deleteSavedQuery(SavedQuery savedQuery);
}
