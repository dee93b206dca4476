/*
 * Shows a dialog with one titled number picker per column and, when Set is pressed, hands the
 * chosen values to a listener in column order. newInstance stores the columns and style in the
 * arguments, onCreateDialog reads them back and builds one row per column, and onAttach finds the
 * listener in the host activity or else in the parent fragment.
 */
package pk.gob.almerel.mss.multipicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pk.gob.almerel.mss.R;

public class MultiPickerDialog extends DialogFragment {

    private static final String ARG_Columns = "columns";
    private static final String ARG_StyleId = "styleId";
    MultiPickerColumn[] mColumns;
    private int mStyleId = -1;

    NumberPicker[] mPickers;

    /**
     * Holds one value per column, filled from the pickers only when Set is pressed; the same array
     * is passed on every Set.
     */
    public int[] mCurrentValues;

    public static MultiPickerDialog newInstance(MultiPickerColumn[] columns) {
        return newInstance(columns, -1);
    }

    public static MultiPickerDialog newInstance(MultiPickerColumn[] columns, int styleId) {

        MultiPickerDialog multiPickerDialog = new MultiPickerDialog();
        // The arguments bundle keeps the columns and style when the dialog is recreated.
        Bundle args = new Bundle();
        args.putSerializable(ARG_Columns, columns);
        args.putInt(ARG_StyleId, styleId);
        multiPickerDialog.setArguments(args);
        return multiPickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The columns and style are read back from the arguments bundle, so the dialog needs the
        // arguments that newInstance sets.
        mColumns = (MultiPickerColumn[]) getArguments().getSerializable(ARG_Columns);
        mStyleId = getArguments().getInt(ARG_StyleId);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.fragment_dialog_multipicker, null);
        ViewGroup viewGroup = dialogView.findViewById(R.id.multipicker_container);

        mPickers = new NumberPicker[mColumns.length];
        mCurrentValues = new int[mColumns.length];
        for (int i = 0; i < mColumns.length; i++) {
            View rowView = inflater.inflate(R.layout.item_column_multipicker, null);

            NumberPicker picker = rowView.findViewById(R.id.multipickerItem_picker);
            // NumberPicker's range is inclusive, so a column with min 1 and max 5 offers five
            // values.
            picker.setMinValue(mColumns[i].minValue);
            picker.setMaxValue(mColumns[i].maxValue);

            mPickers[i] = picker;

            TextView tv = rowView.findViewById(R.id.multipickerItem_tvTitle);
            tv.setText(mColumns[i].columnName);

            viewGroup.addView(rowView);
        }
        // Set the layout for the dialog
        AlertDialog.Builder builder = mStyleId == -1 ? new AlertDialog.Builder(getContext()) : new AlertDialog.Builder(getContext(), mStyleId);
        builder.setView(dialogView);

        builder
                .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Values are copied in column order, so values[i] belongs to mColumns[i].
                        for (int i = 0; i < mColumns.length; i++) {
                            mCurrentValues[i] = mPickers[i].getValue();
                        }
                        mListener.onNumberPicked(mCurrentValues);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onCancelled();
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    public OnNumberPicked mListener;

    @Override
    public void onAttach(Context context) {
        //Verify that the host activity implements the callback interface
        try {
            // The cast throws when the activity does not implement the interface, and the catch
            // then tries the parent fragment.
            mListener = (OnNumberPicked) context;
        } catch (Exception e) {
            //The context doesn't implement the interface, fall back to the parent fragment
            if (getParentFragment() != null && getParentFragment() instanceof OnNumberPicked) {
                mListener = (OnNumberPicked) getParentFragment();
            } else
                throw new RuntimeException("On number picked must be implemented");
        }

        super.onAttach(context);
    }

    /**
     * onNumberPicked receives the values after Set is pressed, and onCancelled runs when Cancel is
     * pressed.
     */
    public interface OnNumberPicked {
        void onNumberPicked(int[] values);

        void onCancelled();
    }
}
