// Stand-in for the host's social model: a tag on a target.
package renretia.social.model;

public class Tag extends Annotation {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
