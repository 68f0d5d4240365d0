// Stand-in for the search platform's query.
package renretia.model;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private String user;
    private boolean facetsEnabled = true;
    private final List<Filter> filters = new ArrayList<>();
    private final List<Sort> sorts = new ArrayList<>();
    private long resultsPerPage;
    private long maxResults;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isFacetsEnabled() {
        return facetsEnabled;
    }

    public void setFacetsEnabled(boolean facetsEnabled) {
        this.facetsEnabled = facetsEnabled;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    public void addSort(Sort sort) {
        sorts.add(sort);
    }

    public long getResultsPerPage() {
        return resultsPerPage;
    }

    public void setResultsPerPage(long resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }

    public long getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(long maxResults) {
        this.maxResults = maxResults;
    }
}
