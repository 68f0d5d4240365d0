// Stand-in for the host's social model: the key of an annotated resource.
package renretia.social.model;

public class ResourceKey {

    private final String target;
    private final String collection;

    public ResourceKey(String target, String collection) {
        this.target = target;
        this.collection = collection;
    }

    public String getTarget() {
        return target;
    }

    public String getCollection() {
        return collection;
    }
}
