/*
 * Tests ImagePickerFragment hosted in TestHost. The add button opens a chooser whose entry 0
 * starts the camera and entry 1 starts ImagesSelectorActivity, and Robolectric feeds results back
 * as if those activities had returned. The tile container holds the add button first and then one
 * tile per picture, so two children means one picture. Tests cover the selector's maximum
 * shrinking with the free slots, refusal past the cap, removing a tile, button styling, and a host
 * that takes the add click.
 */
package pk.gob.almerel.mss.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import pk.gob.almerel.mss.Await;
import pk.gob.almerel.mss.R;
import pk.gob.almerel.mss.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerFragmentTest {
    private TestHost host;
    private ImagePickerFragment picker;

    private void show(ImagePickerFragment fragment) {
        host = Robolectric.buildActivity(TestHost.class).setup().get();
        picker = fragment;
        // commitNow, so the fragment's view exists before the test looks into it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private LinearLayout tiles() {
        // Child 0 holds the add button; each later child is a picture tile.
        return picker.getView().findViewById(R.id.container);
    }

    private Button addButton() {
        View first = tiles().getChildAt(0);
        // The add button sits either directly in the container or as the first child of a group
        // there.
        return (Button) (first instanceof ViewGroup ? ((ViewGroup) first).getChildAt(0) : first);
    }

    /** Clicks the add button and the dialog entry, and returns what that started. */
    private Intent choose(int which) {
        addButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Null when nothing was started, which the cap test relies on.
        return shadowOf(host).getNextStartedActivity();
    }

    private void takePicture(Bitmap photo) {
        // Entry 0 of the chooser is the camera.
        Intent camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera thumbnail comes back as the data extra of the result intent.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private static Bitmap bitmap(int size) {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void cameraThumbnailBecomesATile() {
        show(ImagePickerFragment.newInstance(20));
        Bitmap photo = bitmap(8);
        takePicture(photo);

        // Two children: the add button and one tile.
        assertEquals(2, tiles().getChildCount());
        assertEquals(Arrays.asList(photo), host.images);
    }

    @Test
    public void galleryFilesChosenInTheSelectorBecomeTilesUpToTheFreeSlotsAndCancelAddsNothing() throws Exception {
        // Two small JPEGs are written to the public Pictures folder for the selector to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"})
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                bitmap(5).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        // A cap of 3 with no pictures yet leaves three free slots.
        show(ImagePickerFragment.newInstance(3));

        Intent selector = choose(1);
        // The free-slot count goes to the selector as its maximum.
        assertEquals(3, selector.getIntExtra("selector_max_image_number", 0));
        ImagesSelectorActivity chosen = checkBothFiles(selector);
        ((ViewGroup) ((ViewGroup) chosen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The selector's own result code and intent are handed to the fragment as its activity
        // result.
        shadowOf(host).receiveResult(selector, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        // Loading the chosen files is polled for; 3 children means the add button and both
        // pictures.
        Await.until(() -> tiles().getChildCount(), n -> n == 3);
        assertEquals(2, host.images.size());

        selector = choose(1);
        // Two of the three slots are used, so the selector may allow only one more.
        assertEquals(1, selector.getIntExtra("selector_max_image_number", 0));
        ImagesSelectorActivity cancelled = checkBothFiles(selector);
        // Back cancels the selector, and its result must add nothing: still three children and two
        // images.
        cancelled.onBackPressed();
        shadowOf(host).receiveResult(selector, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        Await.until(() -> tiles().getChildCount(), n -> n == 3);
        assertEquals(2, host.images.size());
    }

    /** Opens the selector stand-in with the fragment's intent and checks both listed files. */
    private static ImagesSelectorActivity checkBothFiles(Intent selector) {
        ImagesSelectorActivity activity = Robolectric.buildActivity(ImagesSelectorActivity.class, selector).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The file list is the second child of the selector's screen.
        ListView files = (ListView) screen.getChildAt(1);
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        // Both files stay checked when the maximum is 2 or more, one when it is 1: min(2, 3) = 2
        // on the first run, min(2, 1) = 1 on the second.
        assertEquals(Math.min(2, selector.getIntExtra("selector_max_image_number", 0)), files.getCheckedItemCount());
        return activity;
    }

    @Test
    public void pastTheCapTheHostIsToldAndNoTileIsAdded() throws Exception {
        show(ImagePickerFragment.newInstance(1));
        // Fills the only slot.
        takePicture(bitmap(4));

        // At the cap nothing is started, so choose returns null, and the host is told once.
        assertNull(choose(0));
        assertEquals(1, host.maxReached);

        // A selector that returns more than the free slots: the extra file is refused by addImage.
        show(ImagePickerFragment.newInstance(1));
        // Files in the cache folder are returned straight in the result intent, without opening
        // the selector.
        File dir = host.getCacheDir();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            paths[i] = new File(dir, i + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                bitmap(5).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent selector = choose(1);
        shadowOf(host).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(paths))));
        // Waits for the single refusal; then exactly one picture tile exists beside the add
        // button.
        Await.until(() -> host.maxReached, n -> n == 1);
        assertEquals(2, tiles().getChildCount());
        assertEquals(1, host.images.size());
    }

    @Test
    public void removingTheFirstOfTwoTilesLeavesTheSecondBitmap() {
        show(ImagePickerFragment.newInstance(20));
        Bitmap first = bitmap(4), second = bitmap(6);
        picker.addImage(first);
        picker.addImage(second);

        // Child 1 is the first picture's tile.
        tiles().getChildAt(1).findViewById(R.id.removeBtn).performClick();

        assertEquals(Arrays.asList(second), host.images);
        // One tile remains besides the add button, and it now shows the second bitmap.
        assertEquals(2, tiles().getChildCount());
        ImageView left = tiles().getChildAt(1).findViewById(R.id.imageView);
        assertSame(second, ((BitmapDrawable) left.getDrawable()).getBitmap());
        // Re-adding the removed bitmap brings the host's list back to two.
        picker.addImage(first);
        assertEquals(2, host.images.size());
    }

    @Test
    public void styledAddButtonAndTilesAddAndRemove() {
        // The same overlay style is given in the second and fourth places.
        int style = androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark;
        show(ImagePickerFragment.newInstance(20, style, -1, style));
        int plainColor = new Button(host).getCurrentTextColor();
        // The styled add button's text colour must differ from that of an unstyled Button.
        assertNotEquals(plainColor, addButton().getCurrentTextColor());

        Bitmap photo = bitmap(8);
        takePicture(photo);
        assertEquals(2, tiles().getChildCount());
        assertEquals(Arrays.asList(photo), host.images);
        View tile = tiles().getChildAt(1);
        assertSame(photo, ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        Button remove = tile.findViewById(R.id.removeBtn);
        // The remove button shares the add button's text colour.
        assertEquals(addButton().getCurrentTextColor(), remove.getCurrentTextColor());

        remove.performClick();
        assertEquals(1, tiles().getChildCount());
        assertTrue(host.images.isEmpty());
    }

    @Test
    public void hostThatTakesTheAddClickGetsNoDialog() {
        show(ImagePickerFragment.newInstance(20, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark, -1, -1));
        host.takesAddClick = true;
        addButton().performClick();
        // When the host returns true, no chooser appears.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
