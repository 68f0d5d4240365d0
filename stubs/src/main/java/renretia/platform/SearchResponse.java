// Stand-in for the search platform's answer to a query.
package renretia.platform;

import java.util.List;

import renretia.model.Result;

public class SearchResponse {

    private final List<Result> results;

    public SearchResponse(List<Result> results) {
        this.results = results;
    }

    public List<Result> getResults() {
        return results;
    }
}
