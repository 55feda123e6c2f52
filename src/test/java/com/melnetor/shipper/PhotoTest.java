/*
 * Robolectric tests cover the picture screens: the recent grid in PhotoActivity, the folder list
 * in AlbumActivity, the crop in ClipActivity, and the camera path started from the personal
 * centre. An in-memory content provider answers MediaStore queries, and picture() writes PNG files
 * and inserts rows with rising modification times so that the newest picture is known. Screens are
 * built from the intents their callers start, and their result intents are handed back with
 * receiveResult, so the same steps run as between real activities. Sizes read back from the
 * written files show which picture and which crop size came out.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnetor.shipper.activity.PersonalActivity;
import com.valrerel.framework.activity.AlbumActivity;
import com.valrerel.framework.activity.ClipActivity;
import com.valrerel.framework.activity.PhotoActivity;
import com.valrerel.framework.bean.AlbumBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The picture screens: pick from the album, take with the camera, crop. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends AppTest {
    /**
     * The extra under which PhotoActivity returns the picked picture's Uri.
     */
    private static final String RESULT = "com.valrerel.framework.activity.PhotoActivity_result";
    private Context app;
    /**
     * Incremented for each picture, so the first picture gets 1000 and each later one is newer.
     */
    private long time = 1000;

    /** The device's media store: rows of (_data, date_modified) for the run's pictures. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created by SQLiteDatabase.create(null), an in-memory database that is lost when the
         * provider goes.
         */
        private SQLiteDatabase db;
        /**
         * Written by whatever thread queries and read by the test thread, hence volatile.
         */
        static volatile Thread reader;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Records the calling thread so a test can tell whether the screen queried off the
            // main thread.
            reader = Thread.currentThread();
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended, as a content insert is expected
            // to.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed in these tests; delete and update change nothing and report
            // zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void media() {
        app = RuntimeEnvironment.getApplication();
        // "media" is the MediaStore authority, so resolver calls on
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes a w x h PNG under the app's files and registers it in MediaStore, newest last. */
    private String picture(String path, int w, int h) throws Exception {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        write(new FileOutputStream(file), w, h);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The modification time is taken before it is incremented, so a later call always gets a
        // larger value.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time++);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void write(OutputStream out, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream os = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** The width and height of the picture in the file. */
    static int[] size(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are loaded; on a file that cannot be decoded
        // the width and height come back as -1.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    private static List<String> names(AlbumActivity albums) {
        ListView list = albums.findViewById(R.id.activity_album_listView);
        List<String> names = new ArrayList<>();
        // Each album is listed as its name and picture count, for example "DCIM 2".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AlbumBean album = (AlbumBean) list.getAdapter().getItem(i);
            names.add(album.getName() + " " + album.getPics().size());
        }
        return names;
    }

    @Test
    public void picksAPictureOfAFolder() throws Exception {
        // a gets time 1000 and b 1001 in DCIM, and c gets 1002 in Pictures, so b is the newest
        // picture of DCIM.
        picture("DCIM/a.png", 40, 30);
        String b = picture("DCIM/b.png", 60, 20);
        picture("Pictures/c.png", 10, 10);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent()).setup().get();
        GridView grid = photo.findViewById(R.id.activity_photo_gridview);
        TestSupport.await(() -> grid.getAdapter().getCount() == 3);
        // The media query ran on another thread, so the screen does not block its main thread on
        // the store.
        assertNotEquals(Looper.getMainLooper().getThread(), MediaProvider.reader); // the screen does not wait for the media store
        TextView title = photo.findViewById(R.id.activity_base_toolbar_title);
        assertEquals("最近照片 (3)", title.getText().toString());

        // The toolbar back button opens the album list for a result rather than closing the grid.
        photo.findViewById(R.id.activity_base_toolbar_back).performClick();
        Intent toAlbums = shadowOf(photo).getNextStartedActivityForResult().intent;
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, toAlbums).setup().get();
        ListView list = albums.findViewById(R.id.activity_album_listView);
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        // The folder is found by its label, since the order of folders after the recent album is
        // not checked.
        int dcim = names(albums).indexOf("DCIM 2");
        list.getAdapter().getView(dcim, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());

        shadowOf(photo).receiveResult(toAlbums, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        // The result switches the grid to the chosen folder and its count.
        assertEquals("DCIM (2)", title.getText().toString());
        // The first cell is b, since within a folder the newest picture, time 1001 against 1000,
        // comes first.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.avtivity_photo_gridview_item_imageview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Uri picked = shadowOf(photo).getResultIntent().getParcelableExtra(RESULT);
        assertEquals(b, picked.getPath());
        // The width of 60 confirms it is b's file and not a's 40-wide one.
        assertEquals(60, size(picked.getPath())[0]);
    }

    @Test
    public void withNoPicturesTheScreensAreEmptyAndBackCancels() {
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent()).setup().get();
        // There are no rows to wait for, so the condition holds at once.
        TestSupport.await(() -> true);
        assertEquals(0, ((GridView) photo.findViewById(R.id.activity_photo_gridview)).getAdapter().getCount());
        assertEquals("最近照片 (0)", ((TextView) photo.findViewById(R.id.activity_base_toolbar_title)).getText().toString());
        // An empty store shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The back key is taken by the screen and opens the album list instead of finishing it.
        assertTrue(photo.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        Intent toAlbums = shadowOf(photo).getNextStartedActivityForResult().intent;
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, toAlbums).setup().get();
        TestSupport.await(() -> true);
        assertEquals(0, names(albums).size());
        // Leaving the album list with its toolbar's more button cancels it.
        albums.findViewById(R.id.activity_base_toolbar_more).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(albums).getResultCode());
        shadowOf(photo).receiveResult(toAlbums, Activity.RESULT_CANCELED, shadowOf(albums).getResultIntent());
        // A cancelled album list makes the grid finish with a cancelled result too.
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }

    @Test
    public void albumsGroupTheDirectChildrenOfEachFolderAfterTheRecentOnes() throws Exception {
        picture("DCIM/a.png", 10, 10);
        picture("DCIM/sub/d.png", 10, 10);
        picture("DCIM2/c.png", 10, 10);
        // Times run from 1000 to 1003, so b, inserted last, is the newest; DCIM/sub is its own
        // album and DCIM's count takes only its direct files, a and b.
        String newest = picture("DCIM/b.png", 10, 10);
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, new Intent()).setup().get();
        TestSupport.await(() -> names(albums).size() == 4);
        List<String> names = names(albums);
        assertEquals("最近照片 4", names.get(0));
        assertTrue(names.containsAll(List.of("DCIM 2", "sub 1", "DCIM2 1")));
        ListView list = albums.findViewById(R.id.activity_album_listView);
        // The recent album comes first, holds all four pictures, and uses the newest as its cover.
        assertEquals(newest, ((AlbumBean) list.getAdapter().getItem(0)).getPic());
        AlbumBean dcim = (AlbumBean) list.getAdapter().getItem(names.indexOf("DCIM 2"));
        assertEquals(newest, dcim.getPic());
        // An album's folder is the parent directory of its pictures.
        assertEquals(new File(newest).getParent(), dcim.getFolder());
    }

    @Test
    public void theCameraWritesTheCacheFileThatTheCropReads() throws Exception {
        TestSupport.login("13800000801", 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, new Intent()).setup().get();
        personal.findViewById(R.id.activity_personal_header).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.general_popupwindow_selectpic_camera).performClick();
        // Picking the camera closes the popup.
        assertTrue(!popup.isShowing());

        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content Uri from a FileProvider rather than a file path.
        assertEquals("content", output.getScheme());
        // The camera writes the file that the FileProvider's "cache" path names.
        assertTrue(output.getPath().startsWith("/cache/"));
        // substring(7) drops the seven characters of "/cache/", leaving the file's name inside the
        // cache directory.
        write(new FileOutputStream(new File(app.getCacheDir(), output.getPath().substring(7))), 120, 90);
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent clip = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        Uri in = clip.getParcelableExtra(ClipActivity.ACTION_URI_IN);
        // The crop reads the camera's file, headpic.jpg in the cache directory.
        assertEquals(new File(app.getCacheDir(), "headpic.jpg").getAbsolutePath(), in.getPath());
        // The width of 120 shows the crop gets the picture the camera wrote.
        assertEquals(120, size(in.getPath())[0]);
    }

    @Test
    public void theCropWritesTheFramedPictureAtTheOutSize() throws Exception {
        String in = picture("DCIM/a.png", 300, 200);
        // The input Uri is the bare path with no scheme, as PhotoActivity returns it.
        Uri out = Uri.fromFile(new File(app.getCacheDir(), "out.jpg"));
        Intent intent = new Intent()
                .putExtra(ClipActivity.ACTION_URI_IN, Uri.parse(in))
                .putExtra(ClipActivity.ACTION_URI_OUT, out)
                .putExtra(ClipActivity.ACTION_OUT_WIDTH, 800)
                .putExtra(ClipActivity.ACTION_OUT_HEIGHT, 530);
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        clip.findViewById(R.id.activity_base_toolbar_more).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The output is scaled to the requested size even when it is larger than the 300 by 200
        // source.
        assertEquals(800, size(out.getPath())[0]);
        assertEquals(530, size(out.getPath())[1]);
    }

    @Test
    public void withoutASizeTheCropIs500By400() throws Exception {
        // The same file is both input and output, so the crop overwrites its own source.
        File file = new File(app.getCacheDir(), "in.jpg");
        write(new FileOutputStream(file), 100, 100);
        Intent intent = new Intent()
                .putExtra(ClipActivity.ACTION_URI_IN, Uri.fromFile(file))
                .putExtra(ClipActivity.ACTION_URI_OUT, Uri.fromFile(file));
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        clip.findViewById(R.id.activity_base_toolbar_more).performClick();
        // With no size extras the output is 500 by 400, whatever the 100 by 100 input.
        assertEquals(500, size(file.getPath())[0]);
        assertEquals(400, size(file.getPath())[1]);
    }
}
