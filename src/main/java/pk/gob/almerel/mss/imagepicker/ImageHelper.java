/*
 * Stores bitmaps as full-quality JPEG files in the app's private "imageDir" directory, reads and
 * deletes them by absolute path, and pulls the chosen file paths out of an image-selector result.
 * SaveBitmap returns the absolute path that ReadImage and DeleteImage take later, and the activity
 * passed in supplies the application context used to find the directory.
 */
package pk.gob.almerel.mss.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageHelper {

    Activity activity;
    /**
     * Holds the path list from the last successful checkRequestResult; each successful result
     * replaces it rather than adding to it.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    public ImageHelper(Activity activity){
        this.activity = activity;
    }

    public String SaveBitmap(Bitmap bitmapImage, String imgName){
        ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
        // path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The ".jpg" suffix is added here, so callers pass the name without an extension, and
        // saving again under the same name overwrites that file.
        File imgPath = new File(directory,imgName + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        String absPath = imgPath.getAbsolutePath();
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return absPath;
    }

    public Bitmap ReadImage(String absPath){
        ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
        // path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File file = new File(absPath);
        // A missing file gives null instead of an exception, and decodeFile also returns null for
        // data it cannot decode.
        if(file.exists()){
            try {
                return BitmapFactory.decodeFile(absPath);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean DeleteImage(String absPath){

        File file = new File(absPath);
        // A file that is already missing counts as deleted, so deleting the same path twice still
        // reports true.
        if(!file.exists())
            return true;
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public List<String> checkRequestResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled selector, yields null, so callers
        // must check before using the list.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        } else {
            mResults = data.getStringArrayListExtra("selector_results");
            return mResults;
        }
    }
}
