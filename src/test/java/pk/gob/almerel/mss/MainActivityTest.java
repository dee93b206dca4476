/*
 * Drives MainActivity under Robolectric from start to delete. It checks the static main reference
 * and the picker's add button, then adds two bitmaps, saves, and polls the table through Await
 * until the row appears. The stored JSON path list is decoded and each file checked on disk. After
 * a pause and resume the list shows the case, and a long press must empty the list at once and,
 * polled, the table and both picture files.
 */
package pk.gob.almerel.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import pk.gob.almerel.mss.db.CaseDao;
import pk.gob.almerel.mss.db.CaseEntity;
import pk.gob.almerel.mss.imagepicker.ImagePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsCaseScreenWithAddButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.main);
        // The add button belongs to the picker fragment, so finding it shows showPicker ran on a
        // fresh start.
        assertNotNull(activity.findViewById(R.id.addButton));
    }

    @Test
    public void savedCaseIsListedAndLongPressDeletesItWithItsPictures() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ImagePickerFragment picker = (ImagePickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.picker);
        picker.addImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        picker.addImage(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        EditText name = activity.findViewById(R.id.caseName);
        name.setText("Flooded road");
        activity.findViewById(R.id.save).performClick();

        // Polled, since the save finishes on a thread the test does not join.
        List<CaseEntity> rows = Await.until(() -> Await.dao(CaseDao::getUnSynced), r -> !r.isEmpty());
        assertEquals(1, rows.size());
        assertEquals("Flooded road", rows.get(0).caseName);
        assertNotNull(rows.get(0).createdAt);
        String[] paths = new Gson().fromJson(rows.get(0).imageFileNames, String[].class);
        assertEquals(2, paths.length);
        // Distinct paths show each picture got its own random file name.
        assertFalse(paths[0].equals(paths[1]));
        for (String path : paths)
            assertTrue(new File(path).exists());
        assertEquals("", name.getText().toString());

        // Pause and resume rerun onResume, which reloads the unsynced cases into the list.
        controller.pause().resume();
        ListView cases = activity.findViewById(R.id.cases);
        Await.until(cases::getCount, n -> n == 1);
        // The row's item text is the case name, which comes from CaseEntity's toString.
        assertEquals("Flooded road", cases.getItemAtPosition(0).toString());

        // Called directly for position 0; the listener reads only the position.
        cases.getOnItemLongClickListener().onItemLongClick(cases, null, 0, 0);
        // Checked without waiting, because the adapter drops the item straight away.
        assertEquals(0, cases.getCount());
        Await.until(() -> Await.dao(CaseDao::getAll), List::isEmpty);
        // The picture files are expected to vanish too, polled because the delete completes later.
        for (String path : paths)
            Await.until(() -> new File(path).exists(), exists -> !exists);
    }
}
