/*
 * Runs the case-entry screen. ImagePickerFragment, hosted in R.id.picker, reports the chosen
 * bitmaps through onSelectionChanged, which replaces the activity's images list. Save writes each
 * bitmap to a file through ImageHelper and stores a CaseEntity whose picture list is a JSON array
 * of those paths; it then resets the name, the list and the picker. onResume reloads the unsynced
 * cases from RoomDbHelper, and a long press deletes one, dropping it from the adapter at once.
 */
package pk.gob.almerel.mss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pk.gob.almerel.mss.db.CaseEntity;
import pk.gob.almerel.mss.db.RoomDbHelper;
import pk.gob.almerel.mss.imagepicker.ImageHelper;
import pk.gob.almerel.mss.imagepicker.ImagePickerFragment;

/**
 * The case screen: a case name, its pictures from ImagePickerFragment, Save, and the unsynced
 * cases, which a long press deletes.
 */
public class MainActivity extends AppCompatActivity implements ImagePickerFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate; RoomDbHelper reads it as its context.
     */
    public static MainActivity main;

    /**
     * Replaced, never appended to: onSelectionChanged swaps in the picker's list and saveCase
     * swaps in a new empty one.
     */
    private List<Bitmap> images = new ArrayList<>();
    private ArrayAdapter<CaseEntity> casesAdapter;
    private EditText caseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation overwrites it, so a RoomDbHelper made afterwards reads the newest activity
        // instance.
        main = this;
        setContentView(R.layout.activity_main);
        caseName = findViewById(R.id.caseName);
        // Only on a fresh start; after a restore the fragment manager brings back the picker it
        // had, and replacing it here would throw away its restored selection.
        if (savedInstanceState == null)
            showPicker();

        // simple_list_item_1 shows each item's toString, so each row's text comes from CaseEntity.
        casesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView cases = findViewById(R.id.cases);
        cases.setAdapter(casesAdapter);
        cases.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is removed right away rather than after the database delete;
                // the next onResume reloads the list from the table.
                CaseEntity c = casesAdapter.getItem(position);
                new RoomDbHelper().Delete(c);
                casesAdapter.remove(c);
                // True consumes the long press.
                return true;
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCase();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so cases saved or deleted while away show up. runOnUiThread keeps
        // adapter changes on the UI thread whichever thread the callback arrives on, and clear
        // before addAll stops the list doubling.
        new RoomDbHelper().getUnsyncedCases(new RoomDbHelper.OnCasesRetrieved() {
            @Override
            public void onRetrieved(List<CaseEntity> cases) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        casesAdapter.clear();
                        casesAdapter.addAll(cases);
                    }
                });
            }
        });
    }

    private void showPicker() {
        // newInstance(20) caps the picker at 20 pictures. replace rather than add swaps a filled
        // picker for an empty one instead of stacking a second.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.picker, ImagePickerFragment.newInstance(20))
                .commit();
    }

    private void saveCase() {
        ImageHelper imageHelper = new ImageHelper(this);
        List<String> paths = new ArrayList<>();
        // A random UUID per bitmap keeps two pictures from writing the same file; paths keeps the
        // order of images.
        for (Bitmap image : images)
            paths.add(imageHelper.SaveBitmap(image, UUID.randomUUID().toString()));

        CaseEntity caseEntity = new CaseEntity();
        caseEntity.caseName = caseName.getText().toString();
        // Two pictures become a two-element JSON array of their file paths.
        caseEntity.imageFileNames = new Gson().toJson(paths);
        // Local time without a zone; Locale.US keeps the digits ASCII whatever the device locale,
        // and mobileCreatedAt starts out equal to it.
        caseEntity.createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        caseEntity.mobileCreatedAt = caseEntity.createdAt;
        new RoomDbHelper().SaveCase(caseEntity);

        // The reset comes right after SaveCase is called, without waiting for it to finish.
        caseName.setText("");
        images = new ArrayList<>();
        showPicker();
    }

    @Override
    public void onSelectionChanged(List<Bitmap> images) {
        // Keeps the fragment's list as given, not a copy.
        this.images = images;
    }

    @Override
    public boolean addButtonClicked() {
        // False leaves the add click to the picker, which then shows its own chooser.
        return false;
    }

    @Override
    public void maxImagesAddedAlready() {
        // Called when the picker refuses a picture past its cap.
        Toast.makeText(this, "No more pictures can be added", Toast.LENGTH_SHORT).show();
    }
}
