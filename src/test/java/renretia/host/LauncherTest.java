/*
 * Drives the running host over real HTTP and checks the social endpoints for bookmarks, comments,
 * links, tags, topics and saved queries end to end. One Launcher is started before all tests and
 * stopped after them, so every test shares one server and one store. emptyPlatform deletes every
 * document of the "social" platform before each test, and that is what lets the tests assert exact
 * counts. request returns the raw response for status checks, while send also demands a 200 and
 * parses the body as JSON. The signed-in user travels in the X-User header.
 */
package renretia.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import renretia.conf.ConfiguredPlatformProvider;
import renretia.model.Query;
import renretia.social.persistence.ProfileDAO;

class LauncherTest {

    private static Launcher launcher;
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper json = new ObjectMapper();

    @BeforeAll
    static void start() {
        // Port 0 is passed and no test assumes a fixed port, because request builds each URL from
        // getPort().
        launcher = new Launcher(0);
    }

    @AfterAll
    static void stop() {
        launcher.stop();
    }

    @BeforeEach
    void emptyPlatform() {
        // An empty Query given to delete clears the whole platform, so exact counts such as the
        // single hit in saveFindDelete hold whatever test ran before.
        launcher.getInjector().getInstance(ConfiguredPlatformProvider.class).get("social").delete(new Query());
    }

    @Test
    void bookmarksAreSavedOneByOneAndInATopicFoundAndDeleted() throws Exception {
        String topicId = send("POST", "/social/topic", "alice", "{\"title\":\"t\",\"path\":\"/t\"}").get("id").textValue();
        JsonNode bookmark = send("POST", "/social/bookmark", "alice", "{\"target\":\"urn:1\"}");
        assertTrue(bookmark.get("id").isTextual() && bookmark.get("creator").get("id").isTextual());

        // The bulk save into the topic answers 204 with no body, so request is used instead of
        // send. Afterwards urn:1 has two bookmarks (the single one saved above and the first of
        // the list), and the topic has two (both from the list).
        assertEquals(204, request("POST", "/social/bookmark/topic/" + topicId, "alice", "[{\"target\":\"urn:1\"},{\"target\":\"urn:2\"}]").statusCode());
        assertEquals(2, send("GET", "/social/bookmarks?target=urn:1", null, null).size());
        assertEquals(2, send("GET", "/social/bookmarks?topic=" + topicId, null, null).size());

        // Deleting the single bookmark leaves only the list's urn:1 bookmark, so the count drops
        // from 2 to 1.
        assertEquals(204, request("DELETE", "/social/bookmark/" + bookmark.get("id").textValue(), "alice", null).statusCode());
        assertEquals(1, send("GET", "/social/bookmarks?target=urn:1", null, null).size());
    }

    @Test
    void commentsAreSavedFoundAndDeleted() throws Exception {
        saveFindDelete("comment", "{\"target\":\"urn:1\",\"text\":\"well put\"}", "text");
    }

    @Test
    void linksAreSavedFoundAndDeleted() throws Exception {
        saveFindDelete("link", "{\"target\":\"urn:1\",\"url\":\"urn:2\"}", "url");
    }

    @Test
    void tagsAreSavedOneByOneAndAsNamesFoundAndDeleted() throws Exception {
        saveFindDelete("tag", "{\"target\":\"urn:1\",\"name\":\"maps\"}", "name");

        // Tag names are posted as a JSON array, with target and collection given in the query
        // string, and each name becomes its own tag with its own id.
        JsonNode tags = send("POST", "/social/tag/list?target=urn:2&collection=books", "alice", "[\"history\",\"maps\"]");
        assertEquals(2, tags.size());
        assertTrue(tags.get(0).get("id").textValue().length() > 1);
        JsonNode found = send("GET", "/social/tags?target=urn:2", null, null);
        assertEquals(2, found.size());
        // The collection was given only as a query parameter, yet the stored tags carry it.
        assertEquals("books", found.get(0).get("collection").textValue());
    }

    /**
     * Shared by the comment, link and tag tests. The list path is formed by appending "s" to kind,
     * and property names the field that must come back unchanged. Exactly one hit is expected
     * because the platform is emptied before each test.
     */
    private void saveFindDelete(String kind, String body, String property) throws Exception {
        JsonNode saved = send("POST", "/social/" + kind, "alice", body);
        JsonNode found = send("GET", "/social/" + kind + "s?target=urn:1", null, null);
        assertEquals(1, found.size());
        assertEquals(saved.get(property), found.get(0).get(property));
        assertEquals(saved.get("id"), found.get(0).get("id"));

        // A delete answers 204 with no body, after which the same search finds nothing.
        assertEquals(204, request("DELETE", "/social/" + kind + "/" + saved.get("id").textValue(), "alice", null).statusCode());
        assertEquals(0, send("GET", "/social/" + kind + "s?target=urn:1", null, null).size());
    }

    @Test
    void topicsAreSavedAndDeleted() throws Exception {
        String id = send("POST", "/social/topic", "alice", "{\"title\":\"t\",\"path\":\"/t\",\"private\":true}").get("id").textValue();
        assertEquals(204, request("DELETE", "/social/topic/" + id, "alice", null).statusCode());
        // A second delete of the same id answers 404, which shows the first one really removed the
        // topic.
        assertEquals(404, request("DELETE", "/social/topic/" + id, "alice", null).statusCode());
    }

    @Test
    void savedQueriesAreSavedAndDeleted() throws Exception {
        JsonNode saved = send("POST", "/social/saved-query", "alice", "{\"name\":\"q\",\"query_url\":\"/search?q=maps\"}");
        // The JSON field is snake case, query_url, both in the request and in the answer.
        assertEquals("/search?q=maps", saved.get("query_url").textValue());
        String id = saved.get("id").textValue();
        assertEquals(204, request("DELETE", "/social/saved-query/" + id, "alice", null).statusCode());
        assertEquals(404, request("DELETE", "/social/saved-query/" + id, "alice", null).statusCode());
    }

    @Test
    void aNewUsersFirstRequestMakesTheProfileThatLaterRequestsReuse() throws Exception {
        // The two user ids differ only in case and both resolve to one stored profile under
        // "carol". The first request makes the profile and the second reuses it, and the creator's
        // user_id is expected in lower case.
        JsonNode first = send("POST", "/social/bookmark", "Carol", "{\"target\":\"urn:1\"}");
        JsonNode second = send("POST", "/social/bookmark", "carol", "{\"target\":\"urn:2\"}");
        String stored = String.valueOf(launcher.getInjector().getInstance(ProfileDAO.class).findByUserId("carol").getId());

        assertEquals("carol", first.get("creator").get("user_id").textValue());
        assertEquals(stored, first.get("creator").get("id").textValue());
        assertEquals(stored, second.get("creator").get("id").textValue());
    }

    @Test
    void aSaveWithoutSignInIsRefusedAndStoresNothing() throws Exception {
        // With no X-User header the save answers 401, and the later search shows that the refused
        // request left no bookmark behind.
        assertEquals(401, request("POST", "/social/bookmark", null, "{\"target\":\"urn:1\"}").statusCode());
        assertEquals(0, send("GET", "/social/bookmarks?target=urn:1", null, null).size());
    }

    private JsonNode send(String method, String path, String user, String body) throws IOException, InterruptedException {
        HttpResponse<String> response = request(method, path, user, body);
        // The response body is the failure message, so a non-200 answer shows what the server
        // said.
        assertEquals(200, response.statusCode(), response.body());
        return json.readTree(response.body());
    }

    private HttpResponse<String> request(String method, String path, String user, String body) throws IOException, InterruptedException {
        // Content-Type is JSON on every request, even on a GET or DELETE sent with no body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + launcher.getPort() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json");
        // A null user omits the header, which is how the tests send a request without sign-in.
        if (user != null) {
            request.header("X-User", user);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
