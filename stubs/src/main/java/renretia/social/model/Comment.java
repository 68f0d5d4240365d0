// Stand-in for the host's social model: a comment on a target.
package renretia.social.model;

public class Comment extends Annotation {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
