// Stand-in for the search platform's answer to a query.
package renretia.platform;

import java.util.List;

import renretia.model.Result;

public class SearchResponse {

    private final List<Result> results;

    private final long totalResults;

    public SearchResponse(List<Result> results, long totalResults) {
        this.results = results;
        this.totalResults = totalResults;
    }

    public List<Result> getResults() {
        return results;
    }

    /**
     * The number of documents matching the query, beyond the page of results.
     */
    public long getTotalResults() {
        return totalResults;
    }
}
