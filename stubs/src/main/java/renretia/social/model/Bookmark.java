// Stand-in for the host's social model: a bookmark of a target.
package renretia.social.model;

public class Bookmark extends Annotation {
}
