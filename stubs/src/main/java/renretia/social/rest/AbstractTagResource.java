// Stand-in for the host's REST base of tags, which may also be saved as a list of names.
package renretia.social.rest;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import renretia.security.SecurityProvider;
import renretia.social.model.Tag;
import renretia.social.persistence.ProfileDAO;
import renretia.social.persistence.TagDAO;
import renretia.social.persistence.TopicDAO;

public abstract class AbstractTagResource extends AbstractAnnotationResource<Tag> {

    protected AbstractTagResource(TagDAO tagDAO, TopicDAO topicDAO, ProfileDAO profileDAO, SecurityProvider securityProvider) {
        super(tagDAO, topicDAO, securityProvider, null);
    }

    /**
     * Takes a JSON list of tag names for the target and collection given as query parameters.
     */
    @POST
    @Path("list")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public List<Tag> saveTagList(@QueryParam("target") String target, @QueryParam("collection") String collection, List<String> names) {
        return saveTags(names.toArray(new String[0]), target, collection);
    }

    /**
     * One tag per name, on the given target and collection.
     */
    protected List<Tag> toList(String[] tagList, String target, String collection) {
        return Arrays.stream(tagList).map(name -> {
            Tag tag = new Tag();
            tag.setName(name);
            tag.setTarget(target);
            tag.setCollection(collection);
            return tag;
        }).collect(Collectors.toList());
    }

    protected abstract List<Tag> saveTags(String[] tagList, String target, String collection);
}
