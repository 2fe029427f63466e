/*
 * Tests the HTTP backend end to end by starting one BackendServer over the stubs/server folder,
 * sending GET and form POST requests to it, and pulling string fields out of the JSON answers with
 * a regular expression. Every test shares that one running server, so like, share and token
 * changes persist from test to test. Each test reads the current like, share and token state
 * before it checks anything.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of stubs/server/BackendServer.java, run against stubs/server/data.tsv. */
public class BackendServerTest {
    private static BackendServer server;
    private static String base;

    /**
     * Runs once before every test; starting on port 0 lets the server take any free loopback port,
     * and base is then built from the port actually bound.
     */
    @BeforeClass
    public static void start() {
        server = new BackendServer(Paths.get("stubs/server"));
        server.start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * With records=4, page 2 begins at offset (2-1)*4 = 4, so the two pages cannot share an item;
     * page 99 starts past the list's end and gets the failure body.
     */
    @Test
    public void pagesHaveTheAskedSizeAndEndEmpty() throws Exception {
        List<String> first = values(get("api/home_page.php?pageno=1&records=4"), "id");
        List<String> second = values(get("api/home_page.php?pageno=2&records=4"), "id");
        assertEquals(4, first.size());
        assertEquals(4, second.size());
        assertTrue(Collections.disjoint(first, second));
        String past = get("api/all_video.php?pageno=99&records=10");
        assertTrue(past, past.contains("\"status\":\"0\"") && past.contains("\"data\":[]"));
    }

    @Test
    public void catIdFiltersTheCategoryOfThatKind() throws Exception {
        // A category id that is not of the listed kind yields no items, so every returned cat_id
        // must be "8" and the quote list for image category 5 must be empty.
        List<String> cats = values(get("api/get_video.php?cat_id=8&pageno=1&records=50"), "cat_id");
        assertFalse(cats.isEmpty());
        assertEquals(Collections.nCopies(cats.size(), "8"), cats);
        // 5 is an image category: it has no quotes.
        assertTrue(values(get("api/get_quotes.php?cat_id=5&pageno=1&records=50"), "cat_id").isEmpty());
    }

    @Test
    public void searchFindsTheItemsOfATag() throws Exception {
        // Only the Rose DP images (category 5) carry the tag "rose"; the image lists give the id in "name".
        List<String> rose = values(post("api/search.php", "search=rose&pageno=1&records=50"), "id");
        // Both lists keep data.tsv item order, so the search ids must equal the image list's
        // "name" values in the same order.
        assertEquals(values(get("api/get_image.php?cat_id=5&pageno=1&records=50"), "name"), rose);
        assertTrue(values(get("api/search.php?search=nosuchtag&pageno=1&records=50"), "id").isEmpty());
    }

    @Test
    public void likesAndSharesAreCountedAndKept() throws Exception {
        // Each like.php call adds one and returns the new count, so the test reads the current
        // value first instead of assuming a fixed start.
        int likes = Integer.parseInt(values(get("api/like.php?id=102&status=2"), "is_like").get(0));
        assertEquals("" + (likes + 1), values(get("api/like.php?id=102&status=2"), "is_like").get(0));
        // the image lists show the like count in "id"
        assertTrue(values(get("api/all_image.php?pageno=1&records=50"), "id").contains("" + (likes + 1)));
        int shares = Integer.parseInt(values(get("api/share.php?id=4&status=4"), "is_share").get(0));
        // Status 4 and status 3 both name the quotes table, so these two calls bump the same
        // counter on item 4.
        assertEquals("" + (shares + 1), values(get("api/share.php?id=4&status=3"), "is_share").get(0));
        // status names the table: 102 is no video
        assertTrue(get("api/like.php?id=102&status=1").contains("\"status\":\"0\""));
    }

    @Test
    public void tokensAreRegisteredOnce() throws Exception {
        // The %20 is decoded while the query is parsed, so the server stores "test token" with a
        // real space.
        String first = get("api/token.php?type=android&token=test%20token");
        assertEquals("1", values(first, "success").get(0));
        assertTrue(get("api/token.php?type=android&token=test%20token").contains("already"));
        assertTrue(server.registeredTokens().contains("test token"));
        assertEquals("0", values(get("api/token.php?type=android"), "success").get(0));
    }

    @Test
    public void filesAreServedAndMissingOnesAre404() throws Exception {
        HttpURLConnection ok = open("uploads/image/rose_01.png");
        assertEquals(200, ok.getResponseCode());
        assertEquals("image/png", ok.getContentType());
        assertEquals(404, open("uploads/image/none.png").getResponseCode());
        // getPath decodes %2F into slashes, so the name splits into more than folder and file and
        // is refused before any path is resolved.
        assertEquals(404, open("uploads/image/..%2F..%2Fdata.tsv").getResponseCode());
    }

    @Test
    public void aMissingParameterGivesNoData() throws Exception {
        String noRecords = get("api/home_page.php?pageno=1");
        assertTrue(noRecords, noRecords.contains("\"status\":\"0\"") && noRecords.contains("\"data\":[]"));
        // Without cat_id no category matches, so the answer is the empty failure body and yields
        // no "id" values.
        assertTrue(values(get("api/get_image.php?pageno=1&records=10"), "id").isEmpty());
    }

    private static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    private static String get(String path) throws Exception {
        return read(open(path));
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /**
     * Every get and post goes through here, so any non-200 answer or non-JSON content type fails
     * the calling test.
     */
    private static String read(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        assertEquals("application/json; charset=utf-8", c.getContentType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Every string value of key in the JSON text, in order. */
    private static List<String> values(String json, String key) {
        List<String> out = new ArrayList<>();
        // The leading quote in the pattern keeps a search for "id" from matching "cat_id"; only
        // quoted string values are captured, and matches in nested objects count too.
        Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) out.add(m.group(1));
        return out;
    }
}
