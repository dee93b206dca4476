/*
 * Shows a row of picked images behind an add button, lets the user take a camera photo or choose
 * gallery images, and reports the current bitmap list to the host activity. The add button opens a
 * choice dialog unless the host handles the click itself. Camera and selector results come back
 * through onActivityResult, which passes each bitmap to addImage. addImage and onRemoveBtnClicked
 * keep selectedImages, numberOfImages and the container's tiles in step, and both report the list
 * through the listener that onAttach requires the host activity to supply.
 */
package pk.gob.almerel.mss.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import pk.gob.almerel.mss.R;

public class ImagePickerFragment extends Fragment {

    /**
     * Request codes 221 and 222 let onActivityResult tell the camera result apart from the
     * gallery-selector result.
     */
    public int CAMERA_PIC_REQUEST=221;
    private int IMAGES_REQUEST_CODE = 222;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private static final String ARG_AddButtonStyle = "param2";
    private static final String ARG_ImageViewStyle = "param3";
    private static final String ARG_RemoveButtonStyle = "param4";
    /**
     * A style value of -1 means no custom style, so the stock layouts are used instead of views
     * built from a style.
     */
    private int mAddButtonStyle = -1;
    private int mImageViewStyle = -1;
    public int mMaxImages = 20;
    private static final String ARG_MaxImages = "param1";
    private int mRemoveButtonStyle = -1;
    /**
     * Count of image tiles currently shown; it matches selectedImages.size() because addImage and
     * onRemoveBtnClicked change both together.
     */
    public int numberOfImages = 0;

    private LinearLayout imgContainer;
    public OnFragmentInteractionListener mListener;


    /**
     * Bitmaps in the same order as the image tiles that follow the add button in imgContainer;
     * removal depends on that order.
     */
    private List<Bitmap> selectedImages = new ArrayList<Bitmap>();


    public static ImagePickerFragment newInstance(int maxImages) {
        return newInstance(maxImages, -1,-1,-1);
    }

    /**
     * Null arguments fall back to a limit of 20 and a style of -1, and the values go into the
     * arguments bundle so they survive the fragment being recreated.
     */
    public static ImagePickerFragment newInstance(Integer maxImages, Integer addBtnStyle, Integer imageViewStyle, Integer removeBtnStyle) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MaxImages, maxImages == null ? 20  : maxImages);
        args.putInt(ARG_AddButtonStyle, addBtnStyle == null ? -1  : addBtnStyle);
        args.putInt(ARG_ImageViewStyle, imageViewStyle == null ? -1  : imageViewStyle);
        args.putInt(ARG_RemoveButtonStyle, removeBtnStyle == null ? -1  : removeBtnStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay in force: 20 images and no custom styles.
        if (getArguments() != null) {
            mMaxImages = getArguments().getInt(ARG_MaxImages);
            mAddButtonStyle = getArguments().getInt(ARG_AddButtonStyle);
            mImageViewStyle = getArguments().getInt(ARG_ImageViewStyle);
            mRemoveButtonStyle = getArguments().getInt(ARG_RemoveButtonStyle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);
        imgContainer = view.findViewById(R.id.container);

        // The add button is added before any image, so it is child 0 of imgContainer and image
        // tiles start at index 1.
        if (mAddButtonStyle == -1){
            View addButtonLayout = inflater.inflate(R.layout.add_button, imgContainer, false);

            imgContainer.addView(addButtonLayout);

            addButtonLayout.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host decides first: returning true means it handled the click, and false
                    // lets the fragment show its own picker dialog.
                    if(!mListener.addButtonClicked())
                        showPickerDialog();
                }
            });
        }
        else{
            ConstraintLayout itemEmpty = (ConstraintLayout) inflater.inflate(R.layout.item_empty, imgContainer, false);

            // The style is applied through a themed context, so the button takes its attributes
            // from that style.
            Button button = new Button(new ContextThemeWrapper(getContext(), mAddButtonStyle));
            // MATCH_CONSTRAINT with all four edges tied to the parent makes the styled button fill
            // the empty tile.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!mListener.addButtonClicked() )
                        showPickerDialog();
                }
            });
            button.setText("Add");
            itemEmpty.addView(button);
            imgContainer.addView(itemEmpty);
        }


        return view;
    }

    public void showPickerDialog(){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add("Take Picture");
        arrayAdapter.add("Choose from Gallery");

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Add Pictures");

        // The which index follows the order the entries were added: 0 is Take Picture and 1 is
        // Choose from Gallery.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Once the limit is reached neither source opens, and the host is told instead.
                if(numberOfImages == mMaxImages)
                    mListener.maxImagesAddedAlready();
                else if(which == 0) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                }
                else if(which == 1){
                    // The selector may pick only the slots left: with a limit of 20 and 5 images
                    // shown, it allows 15.
                    openSelector(mMaxImages - numberOfImages);
                }
            }
        });

        builderSingle.show();
    }

    public void addImage(Bitmap bitmap){
        // Checked again here because gallery results arrive one at a time and may number more than
        // the slots left.
        if(numberOfImages >= mMaxImages){
            mListener.maxImagesAddedAlready();
            return;
        }

        View tile;
        // The stock tile layout is used only when neither the image view nor the remove button has
        // a custom style.
        if(mRemoveButtonStyle == -1 && mImageViewStyle == -1){
            tile = getLayoutInflater().inflate(R.layout.item_image, imgContainer, false);
        }
        else{
            // Built like the styled add button: each view takes its attributes from its style, and a
            // style of -1 keeps the default look.
            ConstraintLayout itemEmpty = (ConstraintLayout) getLayoutInflater().inflate(R.layout.item_empty, imgContainer, false);
            ImageView styledImageView = new ImageView(mImageViewStyle == -1 ? getContext() : new ContextThemeWrapper(getContext(), mImageViewStyle));
            // Giving the built views the same ids as the stock tile lets the lookups below work
            // for both kinds of tile.
            styledImageView.setId(R.id.imageView);
            itemEmpty.addView(styledImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button styledRemoveBtn = new Button(mRemoveButtonStyle == -1 ? getContext() : new ContextThemeWrapper(getContext(), mRemoveButtonStyle));
            styledRemoveBtn.setId(R.id.removeBtn);
            styledRemoveBtn.setText("Remove");
            itemEmpty.addView(styledRemoveBtn);
            tile = itemEmpty;
        }
        tile.findViewById(R.id.removeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveBtnClicked(view);
            }
        });

        View removeBtn = tile.findViewById(R.id.removeBtn);

        ImageView imageView = tile.findViewById(R.id.imageView);
        imageView.setImageBitmap(bitmap);
        // The tag links the button to its tile, so the removal handler knows which tile to drop.
        removeBtn.setTag(tile);

        selectedImages.add(bitmap);
        numberOfImages++;
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveBtnClicked(removeBtn);
            }
        });
        // The listener receives the live list rather than a copy, so later adds and removals show
        // through it.
        mListener.onSelectionChanged(selectedImages);

        imgContainer.addView(tile);
    }

    public void onRemoveBtnClicked(View removeBtn){
        View v = (View)removeBtn.getTag();
        // the add button occupies the first child of the container
        selectedImages.remove(imgContainer.indexOfChild(v)-1);

        imgContainer.removeView(v);
        numberOfImages--;
        mListener.onSelectionChanged(selectedImages);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ImageHelper imageHelper = new ImageHelper(getActivity());
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            // ACTION_IMAGE_CAPTURE without an output location returns a small bitmap under the
            // "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            addImage(photo);
        }
        else if(requestCode == IMAGES_REQUEST_CODE){
            // A cancelled or failed selector gives null paths, so nothing is added.
            List<String> paths = imageHelper.checkRequestResult(resultCode, data);
            if(paths != null)
                for (int i = 0; i < paths.size(); i++) {
                    final String path = paths.get(i);
                    // This counts only tiles already added, not images still loading, so addImage
                    // checks the limit again as each one arrives.
                    if(numberOfImages >= mMaxImages){
                        return;
                    }
                    // Each file is decoded on a background thread, and addImage then runs on the
                    // UI thread because it changes views.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bmp = imageHelper.ReadImage(path);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addImage(bmp);
                                }
                            });
                        }
                    });
                }
        }
    }

    public void openSelector(int maxSelections) {

        Intent intent = new Intent(getContext(), ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", maxSelections);
        // show camera or not
        intent.putExtra("selector_show_camera", false);
        // start the selector
        startActivityForResult(intent, IMAGES_REQUEST_CODE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detach.
        mListener = null;
    }

    /**
     * Callbacks to the host: the bitmap list after each change, the add-button click with a
     * handled flag, and a notice when the limit blocks an addition.
     */
    public interface OnFragmentInteractionListener {
        void onSelectionChanged(List<Bitmap> images);
        boolean addButtonClicked();
        void maxImagesAddedAlready();
    }

}
