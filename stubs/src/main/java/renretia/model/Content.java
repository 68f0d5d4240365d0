// Stand-in for the search platform's unit of content to store.
package renretia.model;

public class Content {

    private final Result result;

    public Content(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
