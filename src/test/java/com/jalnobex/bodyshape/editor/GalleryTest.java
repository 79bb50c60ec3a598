/*
 * Tests the gallery under Robolectric. photo writes small 40×30 files under DCIM with chosen
 * modification times and an optional 90° EXIF turn. start registers MediaProvider and opens
 * GalleryActivity with a type, and waitFor idles the main looper until the rows read back by rows
 * match. Other tests call the date grouper, the sectioned adapter and the media-store queries
 * directly. setUp empties DCIM, and tearDown ends the activity and Glide, so nothing carries into
 * the next test.
 */
package com.jalnobex.bodyshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * One day in milliseconds, used to back-date photos by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Read once so every date the test builds, and every month title it expects, use the same
     * instant.
     */
    private final long now = System.currentTimeMillis();
    private File root;
    private ActivityController<GalleryActivity> controller;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Emptying DCIM keeps an earlier test's photos out of this test's queries.
        delete(new File(root, "DCIM"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through to destroy so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        // Glide keeps one instance per process; tearing it down gives the next test a new one.
        Glide.tearDown();
    }

    @Test
    public void myAlbumGroupsCameraPhotosByDateAndOpensTheSlimEditor() throws Exception {
        // Only today.jpg gets the EXIF turn, so the degree read into the bean can be checked.
        File today = photo("Camera", "today.jpg", now, true);
        photo("Camera", "old.jpg", now - 365 * DAY, false);
        // The Trip photo must not appear in this tab: the expected rows below hold just the two
        // Camera photos.
        photo("Trip", "trip.jpg", now, false);
        GalleryActivity activity = start(GalleryActivity.TYPE_TO_SLIM);
        RecyclerView list = activity.findViewById(R.id.mygallery_rv);
        // Each date group has a header, and each photo is shown as '*': today's photo sits under
        // "Today", the year-old one under its yyyy-MM month.
        List<String> expected = Arrays.asList("Today", "*", month(now - 365 * DAY), "*");
        waitFor(() -> rows(list).equals(expected));
        assertEquals(View.GONE, activity.findViewById(R.id.no_photos_layout).getVisibility());

        // Child 1 is the first photo cell, right after the Today header.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlimActivity.class.getName(), started.getComponent().getClassName());
        // The intent goes through a real parcel round trip, so the bean is checked after
        // writeToParcel and createFromParcel, not only in memory.
        AllBean.GalleryPhotoBean bean = parceled(started).getParcelableExtra("res_bean");
        assertEquals(today.getAbsolutePath(), bean.getPath());
        // 90 comes from the EXIF orientation that photo wrote.
        assertEquals(90, bean.getDegree());
        // 40 is the width of the bitmap that photo encodes.
        assertEquals(40, bean.getWidth());
        // The date comes back at whole seconds, so milliseconds are dropped from the expected
        // value: for example, 12345 ms becomes 12000.
        assertEquals(today.lastModified() / 1000 * 1000, bean.getDate());
        // The expected uri is the images content uri with the row's _id appended, found by path
        // through idOf.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(today)), bean.getUri());
    }

    @Test
    public void allAlbumListsFoldersOpensOneAndGoesBack() throws Exception {
        photo("Camera", "a.jpg", now, false);
        photo("Camera", "b.jpg", now - 365 * DAY, false);
        File trip = photo("Trip", "trip.jpg", now - 40 * DAY, false);
        GalleryActivity activity = start(GalleryActivity.TYPE_TO_TALLER);
        ((ViewPager) activity.findViewById(R.id.vp_gall)).setCurrentItem(1);
        RecyclerView folders = activity.findViewById(R.id.all_gallery_rv);
        RecyclerView photos = activity.findViewById(R.id.gallery_rv);
        // Camera is listed first with its 2 photos, then Trip with 1; a label reads name(count).
        waitFor(() -> rows(folders).equals(Arrays.asList("Camera(2)", "Trip(1)")));

        // The click goes to the cell's iv_gall image, not to the whole row.
        folders.getChildAt(1).findViewById(R.id.iv_gall).performClick();
        // Opening Trip lists its single photo under the month header of 40 days back.
        waitFor(() -> rows(photos).equals(Arrays.asList(month(now - 40 * DAY), "*")));
        // The folder list hides while a folder's photos are shown.
        assertEquals(View.GONE, folders.getVisibility());
        photos.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TallerActivity.class.getName(), started.getComponent().getClassName());
        AllBean.GalleryPhotoBean bean = parceled(started).getParcelableExtra("res_bean");
        assertEquals(trip.getAbsolutePath(), bean.getPath());

        // Back is delivered as a key-up; with a folder open it returns to the folder list instead
        // of finishing the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoPhotosBothTabsShowTheEmptyWordsUntilASaveRefreshesThem() throws Exception {
        GalleryActivity activity = start(GalleryActivity.TYPE_TO_SLIM);
        // A page whose view is taken down and made again (detach, attach) still hears the events.
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Each page is detached and attached again, so its view is torn down and rebuilt before
        // anything is posted; the later wait shows the rebuilt pages still update.
        for (Fragment page : fragments.getFragments()) {
            if (page instanceof AllUtils.Base.BaseFragment) {
                fragments.beginTransaction().detach(page).commitNow();
                fragments.beginTransaction().attach(page).commitNow();
            }
        }
        View myEmpty = activity.findViewById(R.id.no_photos_layout);
        View allEmpty = activity.findViewById(R.id.rl_no_photos);
        // With DCIM empty, both tabs show their empty layouts.
        waitFor(() -> myEmpty.getVisibility() == View.VISIBLE && allEmpty.getVisibility() == View.VISIBLE);

        // What the editors' save does: the file, its media-store row, then the two events.
        File saved = photo("Camera", "PerfectMe1.jpg", now, false);
        // The provider was set up before this file existed, so its row is inserted by hand, 40 by
        // 30, for the queries to find it.
        AllUtils.MediaStoreUtils.insertImage(activity, saved.getName(), "image/jpeg", now, null, 0,
                (int) saved.length(), saved.getAbsolutePath(), 40, 30);
        // Sticky events stay on the bus, so a subscriber that registers after the post still
        // receives them.
        EventBus.getDefault().postSticky(new RefreshDataEvent());
        EventBus.getDefault().postSticky(new RefreshDataEvent.RefreshSignal());
        RecyclerView mine = activity.findViewById(R.id.mygallery_rv);
        RecyclerView folders = activity.findViewById(R.id.all_gallery_rv);
        // Both tabs must refresh: one Today group holding one photo, and the Camera folder with a
        // count of 1.
        waitFor(() -> rows(mine).equals(Arrays.asList("Today", "*"))
                && rows(folders).equals(Collections.singletonList("Camera(1)")));
        assertEquals(View.GONE, myEmpty.getVisibility());
        assertEquals(View.GONE, allEmpty.getVisibility());
    }

    @Test
    public void dateGroupsAreTodayThenMonthsNewestFirst() {
        List<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
        // The dates start out of order; sorting with compareTo puts the newest first: now, now -
        // 1, then 400 and 800 days back.
        for (long date : new long[]{now - 800 * DAY, now, now - 400 * DAY, now - 1}) {
            AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
            bean.setDate(date);
            photos.add(bean);
        }
        Collections.sort(photos);
        ArrayList<AllBean.AlbumBean> groups = AllUtils.DateGrouper.groupByDate(RuntimeEnvironment.getApplication(), photos);

        // Three groups: now and now - 1 share Today, and each older date gets its own month.
        assertEquals(3, groups.size());
        assertEquals("Today", groups.get(0).getTitle());
        assertEquals(Arrays.asList(now, now - 1), Arrays.asList(groups.get(0).getPhotos().get(0).getDate(),
                groups.get(0).getPhotos().get(1).getDate()));
        assertEquals(month(now - 400 * DAY), groups.get(1).getTitle());
        assertEquals(month(now - 800 * DAY), groups.get(2).getTitle());
        assertEquals(now - 800 * DAY, groups.get(2).getPhotos().get(0).getDate());
    }

    /** "Today" starts at the local midnight, also in a zone whose date is not UTC's at this hour. */
    @Test
    public void todayStartsAtTheLocalMidnight() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is picked so the local date differs from UTC's: early in the UTC day GMT-12 is
        // still on the day before (03:00 UTC is 15:00 the previous day), and later in the UTC day
        // GMT+14 is already on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone(now % DAY < DAY / 2 ? "GMT-12:00" : "GMT+14:00"));
        try {
            // getInstance now uses the switched default zone, so this is local midnight there.
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            List<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
            // One minute after midnight is today and one minute before is the day before; only the
            // first may land in Today.
            for (long date : new long[]{midnight.getTimeInMillis() + 60000, midnight.getTimeInMillis() - 60000}) {
                AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
                bean.setDate(date);
                photos.add(bean);
            }
            ArrayList<AllBean.AlbumBean> groups = AllUtils.DateGrouper.groupByDate(RuntimeEnvironment.getApplication(), photos);
            assertEquals("Today", groups.get(0).getTitle());
            assertEquals(1, groups.get(0).getPhotos().size());
            // The Today group holds that same bean object.
            assertSame(photos.get(0), groups.get(0).getPhotos().get(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sectionedAdapterPutsHeadersBeforeEachSectionAndBindsTheRightPhoto() throws Exception {
        GalleryActivity activity = start(GalleryActivity.TYPE_TO_SEXY);
        ArrayList<AllBean.AlbumBean> albums = new ArrayList<>();
        // Sections hold 3, 0 and 2 photos; the empty middle section still gets its header.
        for (int size : new int[]{3, 0, 2}) {
            AllBean.AlbumBean album = new AllBean.AlbumBean();
            List<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
                bean.setPath("/photo" + albums.size() + "_" + i + ".jpg");
                photos.add(bean);
            }
            album.setPhotos(photos);
            albums.add(album);
        }
        GalleryActivity.GalleryPagerAdapter.AlbumListAdapter adapter =
                new GalleryActivity.GalleryPagerAdapter.AlbumListAdapter(albums, activity);

        // 3 headers plus 5 photos make 8 rows.
        assertEquals(8, adapter.getItemCount());
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            types.append(adapter.getItemViewType(i));
        }
        // Type 1 is a header and type 0 a photo: a header and 3 photos, the empty section's
        // header, then a header and 2 photos.
        assertEquals("10001100", types.toString());

        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Position 7 is the last row, the second photo of the third section, so the click opens
        // /photo2_1.jpg.
        adapter.onBindViewHolder(holder, 7);
        holder.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SexyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/photo2_1.jpg", ((AllBean.GalleryPhotoBean) started.getParcelableExtra("res_bean")).getPath());
    }

    @Test
    public void onlyJpegAndPngPhotosAreListed() throws Exception {
        photo("Camera", "a.jpg", now, false);
        photo("Camera", "b.PNG", now - DAY, false);
        photo("Camera", "c.gif", now - 2 * DAY, false);
        photo("Camera", "d.webp", now - 3 * DAY, false);
        // The provider is registered after the four files are written.
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        List<String> names = new ArrayList<>();
        for (AllBean.GalleryPhotoBean bean : AllUtils.MediaStoreUtils.queryImagesInFolder(
                RuntimeEnvironment.getApplication(), AllUtils.StoragePaths.dcimCameraPath)) {
            names.add(new File(bean.getPath()).getName());
        }
        // The gif and webp are dropped, b.PNG passes despite its upper-case extension, and the
        // newer a.jpg comes first.
        assertEquals(Arrays.asList("a.jpg", "b.PNG"), names);
    }

    @Test
    public void folderQueryPutsCameraFirstAndABucketIdFindsItsPhotos() throws Exception {
        photo("Camera", "a.jpg", now - 400 * DAY, false);
        photo("Camera", "b.jpg", now - 800 * DAY, false);
        File trip = photo("Trip", "trip.jpg", now, false);
        // A nested folder is its own bucket, named by its last path part, Day2.
        photo("Trip/Day2", "day2.jpg", now - DAY, false);
        // PNG photos count too, in a folder of their own or beside JPEGs.
        photo("Camera", "c.png", now - 500 * DAY, false);
        photo("Shots", "shot.png", now - 2 * DAY, false);
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        ArrayList<AllBean.PhotoGroupBean> folders = AllUtils.MediaStoreUtils.queryAlbums(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (AllBean.PhotoGroupBean folder : folders) {
            names.add(folder.name + "(" + folder.count + ")");
        }
        // Camera comes first although its photos are the oldest; the others follow in the order of
        // their newest photo: Trip today, Day2 a day back, Shots two days back.
        assertEquals(Arrays.asList("Camera(3)", "Trip(1)", "Day2(1)", "Shots(1)"), names);
        // folders.get(1) is Trip; its bucket id finds trip.jpg alone, not the photo in Day2 below
        // it.
        ArrayList<AllBean.GalleryPhotoBean> inTrip = AllUtils.MediaStoreUtils.queryImagesInBucket(
                RuntimeEnvironment.getApplication(), folders.get(1).bucketId);
        assertEquals(1, inTrip.size());
        assertEquals(trip.getAbsolutePath(), inTrip.get(0).getPath());
    }

    private GalleryActivity start(int type) {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        // extra_type decides which editor a picked photo opens.
        intent.putExtra("extra_type", type);
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        return controller.get();
    }

    private File photo(String folder, String name, long modified, boolean turned) throws Exception {
        File file = new File(root, "DCIM/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        // Every photo is 40 by 30, the size the tests check against.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only names ending in ".jpg" get JPEG data; b.PNG, c.gif and d.webp all hold PNG
            // data, so only their names decide what the gallery lists.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        if (turned) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        }
        // The time is set last, after the EXIF save, which rewrites the file.
        file.setLastModified(modified);
        return file;
    }

    private static long idOf(File file) {
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            // Fails the test if the provider has no row for this path.
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds so the new Intent is read from the start of the parcel.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy's extras are unparceled on first access; this class loader lets them find
        // GalleryPhotoBean.
        copy.setExtrasClassLoader(AllBean.GalleryPhotoBean.class.getClassLoader());
        return copy;
    }

    private static String month(long date) {
        // Builds the yyyy-MM title expected for a group older than today, with Locale.US digits.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(date);
    }

    /** Headers by their title, folder cells by their label, photo cells as "*". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A hidden list yields no rows, so a wait on it keeps going until the list shows.
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_group_name);
            TextView label = row.findViewById(R.id.tv_gall_name);
            // A header carries tv_group_name and a folder cell tv_gall_name; any other row counts
            // as a photo cell.
            rows.add(title != null ? title.getText().toString() : label != null ? label.getText().toString() : "*");
        }
        return rows;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The 10-second limit is wall-clock time; each pass also advances the looper 20 ms, and
        // the sleep gives other threads time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static void delete(File file) {
        // Children are removed first because File.delete removes only empty folders; listFiles
        // returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
