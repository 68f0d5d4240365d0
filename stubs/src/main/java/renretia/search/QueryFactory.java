// Stand-in for the host's search query factory.
package renretia.search;

public class QueryFactory {
}
