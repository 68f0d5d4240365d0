// Stand-in for the host's social model: a user's saved search.
package renretia.social.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class SavedQuery {

    private long id;
    private String name;
    @JsonProperty("query_url")
    private String queryUrl;
    private Topic topic;
    private Profile creator;
    private Date created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Profile getCreator() {
        return creator;
    }

    public void setCreator(Profile creator) {
        this.creator = creator;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
