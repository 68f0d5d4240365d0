// Stand-in for the host's social model: a user's profile.
package renretia.social.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Profile {

    private long id;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("full_name")
    private String fullName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
