/*
 * Tests MultiPickerDialog, which shows one titled NumberPicker per MultiPickerColumn and reports
 * the chosen values to its host through OnNumberPicked. The hosts are TestHost as the activity, a
 * plain activity that must be refused, and a parent fragment whose child manager shows the dialog.
 * The tests also check that a given theme reaches the dialog, and that the columns and theme come
 * back after the activity state goes through a Parcel and the activity is recreated.
 */
package pk.gob.almerel.mss.multipicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pk.gob.almerel.mss.R;
import pk.gob.almerel.mss.TestHost;

@RunWith(RobolectricTestRunner.class)
public class MultiPickerDialogTest {
    /**
     * Each column gets a title and then two numbers, which the checks below read as maximum then
     * minimum: Hours 0 to 23, Minutes 5 to 59.
     */
    private static final MultiPickerColumn[] COLUMNS = {
            new MultiPickerColumn("Hours", 23, 0), new MultiPickerColumn("Minutes", 59, 5)};

    /**
     * Public and static with the default constructor, so the fragment manager can instantiate it;
     * it only needs the two callbacks.
     */
    public static class ParentHost extends Fragment implements MultiPickerDialog.OnNumberPicked {
        @Override
        public void onNumberPicked(int[] values) {
        }

        @Override
        public void onCancelled() {
        }
    }

    private static AlertDialog show(MultiPickerDialog dialog, FragmentManager manager) {
        dialog.show(manager, "picker");
        // Runs the show transaction now, and idling the looper delivers posted work, so the dialog
        // exists before getDialog is read.
        manager.executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    private static NumberPicker column(AlertDialog dialog, int i, String title, int min, int max) {
        // Row i of the container is column i, so the rows keep the order of COLUMNS.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.multipicker_container)).getChildAt(i);
        assertEquals(title, ((TextView) row.findViewById(R.id.multipickerItem_tvTitle)).getText().toString());
        NumberPicker picker = row.findViewById(R.id.multipickerItem_picker);
        assertEquals(min, picker.getMinValue());
        assertEquals(max, picker.getMaxValue());
        return picker;
    }

    @Test
    public void setReportsTheValuesInColumnOrderAndCancelReportsCancelled() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        AlertDialog dialog = show(MultiPickerDialog.newInstance(COLUMNS), host.getSupportFragmentManager());
        // These values are what the positive button must report, in column order.
        column(dialog, 0, "Hours", 0, 23).setValue(7);
        column(dialog, 1, "Minutes", 5, 59).setValue(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new int[]{7, 30}, host.picked);

        dialog = show(MultiPickerDialog.newInstance(COLUMNS), host.getSupportFragmentManager());
        // The negative button reports cancellation rather than values.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(host.cancelled);
    }

    @Test
    public void hostWithoutTheCallbacksIsRefusedAndAParentFragmentCanHost() {
        AppCompatActivity plain = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A host with neither an activity nor a parent implementing the callbacks is rejected when
        // the dialog is shown, with this message.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> show(MultiPickerDialog.newInstance(COLUMNS), plain.getSupportFragmentManager()));
        assertEquals("On number picked must be implemented", refused.getMessage());

        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParentHost parent = new ParentHost();
        other.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        MultiPickerDialog dialog = MultiPickerDialog.newInstance(COLUMNS);
        // Shown from the parent's child manager, the dialog takes the parent fragment as its
        // listener instead of the activity.
        show(dialog, parent.getChildFragmentManager());
        assertSame(parent, dialog.mListener);
    }

    @Test
    public void dialogTakesTheStyleItIsGiven() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        int style = android.R.style.Theme_DeviceDefault_Dialog_Alert;
        AlertDialog dialog = show(MultiPickerDialog.newInstance(COLUMNS, style), host.getSupportFragmentManager());
        // The theme given to newInstance is the theme of the dialog's context.
        assertEquals(style, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
    }

    @Test
    public void dialogComesBackWithItsColumnsAndStyleAfterProcessRestore() {
        ActivityController<TestHost> before = Robolectric.buildActivity(TestHost.class).setup();
        int style = android.R.style.Theme_DeviceDefault_Dialog_Alert;
        show(MultiPickerDialog.newInstance(COLUMNS, style), before.get().getSupportFragmentManager());
        Bundle state = new Bundle();
        // The state is saved and the activity destroyed, then the bundle goes through a Parcel, so
        // the restore reads serialized data as after a process restart.
        before.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);

        // Setting up with the bundle recreates the activity, and its fragment manager restores the
        // dialog under its tag.
        TestHost host = Robolectric.buildActivity(TestHost.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((MultiPickerDialog) host.getSupportFragmentManager().findFragmentByTag("picker")).getDialog();
        // Column 1 comes back with its title and range, so the columns survive the restore.
        column(dialog, 1, "Minutes", 5, 59);
        assertEquals(style, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
    }
}
