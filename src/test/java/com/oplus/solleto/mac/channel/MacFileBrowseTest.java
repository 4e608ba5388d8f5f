/*
 * Tests of the phone's PC channel, each run against a PcPeer linked to the phone's Mac provider
 * agent. setUp writes two 2-byte files into a "pcdir" folder under the app's files dir and
 * connects; each test then sends one api request as JSON and waits for the reply carrying the same
 * api, and tearDown releases the PC's agent. The album tests register a gallery search provider
 * under "com.open.gallery.smart.provider" that returns media ids, and optionally TestMediaStore as
 * the media provider those ids are looked up in. Replies are checked by statusCode: 0 for the
 * album listing, 200 for the folder listing and 10000 for the failing requests.
 */
package com.oplus.solleto.mac.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A PC browses the phone over the accessory channel: an album list and a folder listing. */
@RunWith(RobolectricTestRunner.class)
public class MacFileBrowseTest {
    /** The gallery app's AI search: it finds the photos the test put in the media store. */
    public static class GalleryAiSearch extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; tests set it and query
         * reads it at query time. The empty default gives a cursor with no rows.
         */
        static long[] ids = new long[0];

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Ignores uri, projection, selection and sort: one media_id column with one row per
            // id, in array order.
            MatrixCursor cursor = new MatrixCursor(new String[] {"media_id"});
            for (long id : ids) {
                cursor.addRow(new Object[] {id});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A gallery search whose rows carry a size but no date. */
    public static class GallerySizeOnly extends GalleryAiSearch {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // One row, media_id 1 and _size 2, with no date column; a search answered from this
            // row replies with statusCode 10000.
            MatrixCursor cursor = new MatrixCursor(new String[] {"media_id", "_size"});
            cursor.addRow(new Object[] {1L, 2L});
            return cursor;
        }
    }

    private PcPeer pc;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The folder sits under the app's files dir, so its absolute path is what the folder
        // listing and album replies carry.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pcdir");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "aa".getBytes());
        Files.write(new File(dir, "b.jpg").toPath(), "bb".getBytes());
        // Connects only after the files exist, so anything the phone reads at link time already
        // sees them.
        pc = PcPeer.connect();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    @Test
    public void albumListAnswersFromMediaStore() throws Exception {
        TestMediaStore.install();
        Robolectric.setupContentProvider(GalleryAiSearch.class, "com.open.gallery.smart.provider");
        // The ids are the media rows' _id values, one for each file, including the text file; the
        // reply is expected to list both.
        GalleryAiSearch.ids = new long[] {
                TestMediaStore.add(new File(dir, "b.jpg"), "image/jpeg"),
                TestMediaStore.add(new File(dir, "a.txt"), "text/plain")};
        pc.send("album.search", new JSONObject().put("albumType", "photo").put("searchWord", ""));
        JSONObject reply = pc.await("album.search");
        assertEquals(0, reply.getInt("statusCode"));
        JSONArray gallery = reply.getJSONObject("result").getJSONArray("gallery");
        assertEquals(2, gallery.length());
        // The reply order is not asserted, so the photo is picked out by its fileName.
        JSONObject photo = gallery.getJSONObject(0).getString("fileName").equals("b.jpg")
                ? gallery.getJSONObject(0) : gallery.getJSONObject(1);
        assertEquals(new File(dir, "b.jpg").getAbsolutePath(), photo.getString("path"));
        assertEquals("image/jpeg", photo.getString("mimetype"));
    }

    @Test
    public void albumSearchThatFailsReadingRowsIsStillAnswered() throws Exception {
        Robolectric.setupContentProvider(GallerySizeOnly.class, "com.open.gallery.smart.provider");
        pc.send("album.search", new JSONObject().put("albumType", "photo").put("searchWord", "cat"));
        JSONObject reply = pc.await("album.search");
        // The gallery row cannot be read as expected, yet the request still gets a reply, with
        // statusCode 10000.
        assertEquals(10000, reply.getInt("statusCode"));
    }

    @Test
    public void albumSearchWhoseIdsAreGoneIsStillAnswered() throws Exception {
        Robolectric.setupContentProvider(GalleryAiSearch.class, "com.open.gallery.smart.provider");
        // No media row has _id 404 (no media provider is installed in this test), so the id
        // resolves to nothing.
        GalleryAiSearch.ids = new long[] {404L};
        pc.send("album.search", new JSONObject().put("albumType", "photo").put("searchWord", "cat"));
        assertEquals(10000, pc.await("album.search").getInt("statusCode"));
    }

    @Test
    public void folderListingAnswersFromStorage() throws Exception {
        // filePath is an array of folder paths; the listing is keyed by each path.
        pc.send("file.list", new JSONObject().put("filePath", new JSONArray().put(dir.getAbsolutePath())));
        JSONObject reply = pc.await("file.list");
        assertEquals(200, reply.getInt("statusCode"));
        // result.result is a JSON string, not an object, so it is parsed again before the listing
        // is read by path.
        JSONArray files = new JSONObject(reply.getJSONObject("result").getString("result")).getJSONArray(dir.getAbsolutePath());
        assertEquals(2, files.length());
        String text = files.toString();
        assertTrue(text, text.contains("a.txt") && text.contains("b.jpg"));
    }

    @Test
    public void videoPreviewWithoutIdAnswersErrorParam() throws Exception {
        // Sends only a videoPath and no id; the reply has statusCode 10000.
        pc.send("video.preview", new JSONObject().put("videoPath", new File(dir, "b.jpg").getAbsolutePath()));
        JSONObject reply = pc.await("video.preview");
        assertEquals(10000, reply.getInt("statusCode"));
    }

    @Test
    public void recentFilesWatchStartIsAnswered() throws Exception {
        pc.send("file.recently.list", new JSONObject().put("type", 1));
        JSONObject reply = pc.await("file.recently.list");
        // This reply is checked by result.code, which is 1, rather than by statusCode.
        assertEquals(1, reply.getJSONObject("result").getInt("code"));
    }
}
