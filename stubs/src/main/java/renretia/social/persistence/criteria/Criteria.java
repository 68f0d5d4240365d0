// Stand-in for the host's search criteria: a user, an offset date and a page size.
package renretia.social.persistence.criteria;

import java.util.Date;

import renretia.social.model.Profile;

public class Criteria {

    private final Profile user;
    private Date offset;
    private int results;

    public Criteria(Profile user) {
        this.user = user;
    }

    public Profile getUser() {
        return user;
    }

    public Date getOffset() {
        return offset;
    }

    public void setOffset(Date offset) {
        this.offset = offset;
    }

    /**
     * The page size; 0 means the platform's default.
     */
    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    /**
     * True when the criteria constrain nothing.
     */
    public boolean isTrivial() {
        return user == null && offset == null;
    }
}
