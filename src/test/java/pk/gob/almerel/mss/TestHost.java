/*
 * Records each picker and number-dialog callback in a public field that the tests read back.
 */
package pk.gob.almerel.mss;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import pk.gob.almerel.mss.imagepicker.ImagePickerFragment;
import pk.gob.almerel.mss.multipicker.MultiPickerDialog;

/** A host activity that records what the picker fragment and the number dialog tell it. */
public class TestHost extends AppCompatActivity
        implements ImagePickerFragment.OnFragmentInteractionListener, MultiPickerDialog.OnNumberPicked {
    public List<Bitmap> images = new ArrayList<>();
    public int maxReached;
    public boolean takesAddClick;
    public int[] picked;
    public boolean cancelled;

    @Override
    public void onSelectionChanged(List<Bitmap> images) {
        // Copied, so later changes to the fragment's list don't alter what the test sees.
        this.images = new ArrayList<>(images);
    }

    @Override
    public boolean addButtonClicked() {
        // Tests set this to true to take the add click, which suppresses the picker's chooser.
        return takesAddClick;
    }

    @Override
    public void maxImagesAddedAlready() {
        // Counts refusals, so a test can tell one report from two.
        maxReached++;
    }

    @Override
    public void onNumberPicked(int[] values) {
        // Cloned for the same reason the image list is copied.
        picked = values.clone();
    }

    @Override
    public void onCancelled() {
        cancelled = true;
    }
}
