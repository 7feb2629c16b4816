/*
 * Robolectric tests of the personal folder reached from the left menu, run with native graphics so
 * pictures are really decoded and their pixels can be read. Before each test, a media store
 * provider backed by SQLite is registered and two PNGs are written to the DCIM/Camera folder and
 * listed in it. A user is added to the server Store and logged in. The tests drive the three grids
 * through helpers that tap or long-press cells and walk the album picker and its picture grid.
 * Each finished picker's result is handed back to its caller by hand. Checks compare grid counts,
 * toasts, server.log and the Store's images, and read colours from the bitmap shown.
 */
package com.action.hzzq.sporter.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.choiseimage.ImgsActivity;
import com.action.hzzq.sporter.model.NavigationInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.roger.quickviewpage.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import server.Store;

/** The personal folder from the left menu: its three grids, picking and uploading, viewing, deleting. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalFolderTest extends AppHarness {

    /** The device's media store: the image rows a test inserts, queried with SQL as Util asks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * An in-memory database, since SQLiteDatabase.create(null) has no file, created fresh for
         * each provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only the columns the rows below fill: the file path in _data and the modification
            // time.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored; the caller's projection, selection, arguments and sort order run
            // against the images table directly.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the uri the caller used.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Plain RGB values without alpha; assertColour compares only their channels.
     */
    private static final int RED = 0xCC3333, BLUE = 0x3366CC;
    private MainActivity main;
    private Store.User user;

    @Before
    public void device() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the app's queries on the media store reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Blue is modified later (200 against 100); in the picker blue comes at index 0 and red at
        // index 1.
        devicePicture("Camera", "red.png", RED, 100);
        devicePicture("Camera", "blue.png", BLUE, 200);
        user = server.data().addUser("13800138001", "secret1", "张三");
        main = startApp();
        login(main, "13800138001", "secret1");
    }

    @Test
    public void twoPicturesArePickedUploadedShownOpenedAndOneDeleted() throws Exception {
        openFolder();
        // The three grid headings, in screen order.
        assertTrue(screenText(main).contains("身份证 | 学生证 | 其他证件"));
        // Index 1 picks red.png, which is why the opened ID card below must be red.
        pick(grid(R.id.gridView_personal_folder_idcard), 1);
        // Two cells: the uploaded picture plus the add tile.
        waitUntil("the ID card upload", () -> grid(R.id.gridView_personal_folder_idcard).getCount() == 2);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        pick(grid(R.id.gridView_personal_folder_othercard), 0);
        waitUntil("the second upload", () -> grid(R.id.gridView_personal_folder_othercard).getCount() == 2);

        assertEquals(2, server.data().images.size());
        Store.Image idcard = server.data().images.get(0), other = server.data().images.get(1);
        // The ID card upload is stored with type idcard and owned by the logged-in user's guid.
        assertEquals("idcard " + user.guid, idcard.type + " " + idcard.owner);
        assertEquals("others", other.type);
        assertEquals(32, ImageIO.read(new ByteArrayInputStream(server.data().file(idcard.url))).getWidth());
        // Both pictures must reach Fresco's bitmap memory cache before the grid is checked as
        // showing them.
        waitUntil("both pictures shown", () -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(idcard.url))
                && Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(other.url)));

        tap(grid(R.id.gridView_personal_folder_idcard), 0);
        ImageDetailActivity detail = follow(main, ImageDetailActivity.class);
        // The detail screen is searched for the first ImageView holding a bitmap; pixel (16, 16)
        // must be near the red that was picked.
        waitUntil("the opened picture", () -> shownBitmap(detail.getWindow().getDecorView()) != null);
        assertColour(RED, shownBitmap(detail.getWindow().getDecorView()).getPixel(16, 16));

        // Confirming the dialog deletes the picture: the grid drops to the add tile alone, and the
        // Store to one image.
        longPress(grid(R.id.gridView_personal_folder_othercard), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> grid(R.id.gridView_personal_folder_othercard).getCount() == 1);
        assertTrue(server.log.contains("mine.php mine_private_delete"));
        assertEquals(1, server.data().images.size());
    }

    @Test
    public void theFolderComesFromTheServerOnceThenFromTheCache() {
        server.data().addImage(user, "idcard", png(RED));
        server.data().addImage(user, "idcard", png(BLUE));
        server.data().addImage(user, "studentid", png(BLUE));
        openFolder();
        // One student card plus the add tile make two cells.
        waitUntil("the folder", () -> grid(R.id.gridView_personal_folder_studentcard).getCount() == 2);
        // the ID card grid holds two sides: no add tile then
        assertEquals(2, grid(R.id.gridView_personal_folder_idcard).getCount());
        // The other grid has no pictures, so only its add tile shows.
        assertEquals(1, grid(R.id.gridView_personal_folder_othercard).getCount());

        // With the server's images gone, the folder still shows two student cells after reopening,
        // and the list request appears once in server.log, so the second open used the cache.
        server.data().images.clear();
        openMenuEntry("首页");
        openFolder();
        assertEquals(2, grid(R.id.gridView_personal_folder_studentcard).getCount());
        assertEquals(1, server.log.stream().filter(c -> c.equals("mine.php mine_private")).count());
        // The menu entry titled by this string resource must show the about text.
        openMenuEntry(main.getString(R.string.MainActivity_fragment_title04));
        assertTrue(screenText(main).contains(main.getString(R.string.about_app)));
    }

    @Test
    public void whatTheServerRefusesIsShownAndTheGridsStay() throws Exception {
        server.data().addImage(user, "idcard", png(RED));
        Store.Image student = server.data().addImage(user, "studentid", png(BLUE));
        openFolder();
        // Two cells: the one ID card side plus the add tile.
        waitUntil("the folder", () -> grid(R.id.gridView_personal_folder_idcard).getCount() == 2);
        // meanwhile, from another phone: the second ID card side added, the student card deleted
        server.data().addImage(user, "idcard", png(BLUE));
        server.data().images.remove(student);

        // The add tile still shows, so a pick is allowed; the server refuses it and the toast
        // carries its message and code.
        pick(grid(R.id.gridView_personal_folder_idcard), 0);
        waitUntil("the refusal", () -> "身份证照片最多两张(1001)".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the grid keeps its two cells.
        assertEquals(2, grid(R.id.gridView_personal_folder_idcard).getCount());

        longPress(grid(R.id.gridView_personal_folder_studentcard), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "图片不存在(1001)".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused delete, the grid keeps its two cells.
        assertEquals(2, grid(R.id.gridView_personal_folder_studentcard).getCount());
    }

    /** A picture file in the device's storage, listed in the media store. */
    private static void devicePicture(String album, String name, int rgb, long modified) throws Exception {
        // Written under the device's external storage at DCIM/<album>; mkdirs creates missing
        // folders.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), png(rgb));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // The insert reaches MediaStoreProvider, giving the app a row with the file's path and
        // time.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private void openFolder() {
        openMenuEntry("个人文件夹");
    }

    private void openMenuEntry(String title) {
        // The left drawer is the fragment tagged "Left".
        View left = main.getSupportFragmentManager().findFragmentByTag("Left").getView();
        ListView menu = (ListView) left.findViewById(R.id.listView_navigationDrawerFragment_menu);
        // Every entry whose title matches is clicked, and if none matches nothing happens.
        for (int p = 0; p < menu.getCount(); p++) {
            Object entry = menu.getItemAtPosition(p);
            if (entry instanceof NavigationInfo && ((NavigationInfo) entry).getTitleName().equals(title)) {
                menu.performItemClick(null, p, p);
            }
        }
        // idle lets the chosen page settle before it is read.
        idle();
    }

    private GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    private void tap(GridView grid, int position) {
        // getChildAt indexes the cells laid out on screen, so positions must be visible.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void longPress(GridView grid, int position) {
        // The long-click listener is called directly with the cell's view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    /** The add tile of the grid, the Camera album in the picker, the picture at index in it. */
    private void pick(GridView grid, int index) {
        // The last cell of a grid is its add tile.
        tap(grid, grid.getCount() - 1);
        ImgFileListActivity albums = follow(main, ImgFileListActivity.class);
        // The picker lists one album, Camera, holding the two pictures written before the test.
        assertEquals("返回 | 相机拍摄 | Camera | 2张 |", screenText(albums));
        ListView rows = (ListView) albums.findViewById(R.id.listView1);
        for (int p = 0; p < rows.getCount(); p++) {
            // Album rows are maps keyed by "filename".
            if ("Camera".equals(((HashMap<?, ?>) rows.getItemAtPosition(p)).get("filename"))) {
                rows.performItemClick(null, p, p);
            }
        }
        ImgsActivity pictures = follow(albums, ImgsActivity.class);
        ((GridView) pictures.findViewById(R.id.gridView1)).performItemClick(null, index, index);
        // Results go back in order: the picture grid's result to the album list first, then the
        // album list's result to the main screen.
        giveBack(albums, pictures);
        giveBack(main, albums);
    }

    /** Hands what the finished activity set as its result to the one that started it. */
    private static void giveBack(Activity caller, Activity finished) {
        // The finished activity must have called finish; its starting intent, result code and
        // result data go to the caller through receiveResult.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static Bitmap shownBitmap(View view) {
        // Depth-first search: the first ImageView holding a BitmapDrawable wins, and null comes
        // back if none does.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap b = shownBitmap(((ViewGroup) view).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static void assertColour(int expected, int actual) {
        // Each channel must be within 11 of the expected value: for RED (204, 51, 51), a red of
        // 200 passes and 190 fails; the failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - Color.red(expected)) < 12
                && Math.abs(Color.green(actual) - Color.green(expected)) < 12 && Math.abs(Color.blue(actual) - Color.blue(expected)) < 12);
    }
}
