/*
 * Exercises RoomDbHelper and CaseDao against a real database under Robolectric. Each test first
 * starts MainActivity so MainActivity.main is set for RoomDbHelper. Writes through the helper are
 * confirmed by polling the table with Await, because the helper finishes them on threads the test
 * does not join. The tests cover unsynced filtering with every field round-tripped, thirty
 * overlapping calls on one helper, lookups and a duplicate-key insert, and deleting a case with
 * its picture files.
 */
package pk.gob.almerel.mss.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pk.gob.almerel.mss.Await;
import pk.gob.almerel.mss.MainActivity;
import pk.gob.almerel.mss.imagepicker.ImageHelper;

@RunWith(RobolectricTestRunner.class)
public class RoomDbHelperTest {
    @Before
    public void startApp() {
        // Sets MainActivity.main, which RoomDbHelper reads as its context.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static CaseEntity newCase(String name) {
        CaseEntity c = new CaseEntity();
        c.caseName = name;
        return c;
    }

    /**
     * Polls until the table holds exactly count rows; Await gives up after 500 tries at least 10
     * ms apart, about five seconds.
     */
    private static List<CaseEntity> storedUntil(int count) throws Exception {
        return Await.until(() -> Await.dao(CaseDao::getAll), rows -> rows.size() == count);
    }

    @Test
    public void savedCasesComeBackUnsyncedWithTheirFields() throws Exception {
        CaseEntity first = newCase("First");
        first.latitude = 31.52;
        first.longitude = 74.35;
        first.accuracy = 12.5;
        first.provider = "gps";
        first.imei = "356938035643809";
        first.createdAt = "2026-12-01T10:00:00";
        first.mobileCreatedAt = "2026-12-01T10:00:05";
        first.imageFileNames = "[\"/a.jpg\"]";
        CaseEntity synced = newCase("Synced");
        // Stored as synced, so getUnsyncedCases must leave it out.
        synced.isSynced = true;
        new RoomDbHelper().SaveCase(first);
        new RoomDbHelper().SaveCase(newCase("Second"));
        new RoomDbHelper().SaveCase(synced);
        // Waits for all three saves, so the query below doesn't race them.
        storedUntil(3);

        CompletableFuture<List<CaseEntity>> unsynced = new CompletableFuture<>();
        // The future's complete is the callback, so the future holds whatever list the helper
        // hands back, from whichever thread.
        new RoomDbHelper().getUnsyncedCases(unsynced::complete);
        List<CaseEntity> cases = unsynced.get(10, TimeUnit.SECONDS);
        // Sorted by name because the order of the returned rows is not relied on.
        cases.sort((a, b) -> a.caseName.compareTo(b.caseName));

        // The list's toString shows each case by name, and Synced is absent.
        assertEquals("[First, Second]", cases.toString());
        CaseEntity back = cases.get(0);
        assertFalse(back.isSynced);
        assertEquals(31.52, back.latitude, 0);
        assertEquals(74.35, back.longitude, 0);
        assertEquals(12.5, back.accuracy, 0);
        assertEquals("gps", back.provider);
        assertEquals("356938035643809", back.imei);
        assertEquals("2026-12-01T10:00:00", back.createdAt);
        assertEquals("2026-12-01T10:00:05", back.mobileCreatedAt);
        assertEquals("[\"/a.jpg\"]", back.imageFileNames);
    }

    @Test
    public void callsAtOnceOnOneHelperAllComplete() throws Exception {
        RoomDbHelper helper = new RoomDbHelper();
        AtomicInteger fetched = new AtomicInteger();
        // Thirty saves and thirty queries go out without waiting, so calls overlap on one helper.
        for (int i = 0; i < 30; i++) {
            helper.SaveCase(newCase("Case " + i));
            helper.getUnsyncedCases(cases -> fetched.incrementAndGet());
        }
        storedUntil(30);
        // Each callback counts once, so 30 means every query was answered.
        Await.until(fetched::get, count -> count == 30);
    }

    @Test
    public void getAllAndFindByIdAndInsertOfAnExistingIdAborts() throws Exception {
        Await.dao(dao -> {
            dao.insertCase(newCase("One"));
            dao.insertCase(newCase("Two"));
            return null;
        });
        List<CaseEntity> all = Await.dao(CaseDao::getAll);
        assertEquals(2, all.size());
        // getAll's row order is not relied on, so Two is picked out by name.
        CaseEntity two = all.get(0).caseName.equals("Two") ? all.get(0) : all.get(1);

        assertEquals("Two", Await.dao(dao -> dao.findById(two.pkId)).caseName);
        // An id 100 past a stored one finds nothing, and findById gives null rather than throwing.
        assertNull(Await.dao(dao -> dao.findById(two.pkId + 100)));

        // two carries its stored pkId, so inserting it again hits the primary key; FutureTask.get
        // wraps the worker's SQLiteConstraintException in an ExecutionException.
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> Await.dao(dao -> { dao.insertCase(two); return null; }));
        assertEquals(SQLiteConstraintException.class, e.getCause().getClass());
        // The failed insert leaves the table at two rows.
        assertEquals(2, Await.dao(CaseDao::getAll).size());
    }

    @Test
    public void deleteRemovesTheRowAndItsPictureFilesEvenWhenOneIsGone() throws Exception {
        ImageHelper imageHelper = new ImageHelper(MainActivity.main);
        String kept = imageHelper.SaveBitmap(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), "kept");
        String other = imageHelper.SaveBitmap(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), "other");
        // A path next to the saved files that never exists, listed first so the delete meets the
        // missing file before the two real ones.
        String gone = new File(new File(kept).getParentFile(), "gone.jpg").getPath();
        CaseEntity c = newCase("With pictures");
        c.imageFileNames = new Gson().toJson(Arrays.asList(gone, kept, other));
        Await.dao(dao -> { dao.insertCase(c); dao.insertCase(newCase("Stays")); return null; });
        // A fresh table gives the first inserted row, the picture case, id 1.
        CaseEntity stored = Await.dao(dao -> dao.findById(1));

        new RoomDbHelper().Delete(stored);

        assertEquals("Stays", storedUntil(1).get(0).caseName);
        // Both real files must go, even though the first listed path was already missing.
        Await.until(() -> new File(kept).exists() || new File(other).exists(), exists -> !exists);
    }
}
