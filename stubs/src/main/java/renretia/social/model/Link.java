// Stand-in for the host's social model: a link from a target.
package renretia.social.model;

public class Link extends Annotation {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
