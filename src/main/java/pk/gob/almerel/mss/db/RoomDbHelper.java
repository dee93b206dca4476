/*
 * Gives the app asynchronous access to stored cases. It loads unsynced rows for an
 * OnCasesRetrieved callback, inserts new cases, and removes a case together with each image file
 * named in its JSON image list. MainActivity.main is the context for both the database builder and
 * ImageHelper.
 */
package pk.gob.almerel.mss.db;

import androidx.room.Room;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pk.gob.almerel.mss.imagepicker.ImageHelper;
import pk.gob.almerel.mss.MainActivity;

/**
 * Each call runs on its own new thread, because Room refuses queries on the main thread by
 * default, and on its own database object, which it closes when done.
 */
public class RoomDbHelper {
    public final AppDatabase mDb;
    public final ImageHelper imageHelper;
    public RoomDbHelper(){
        mDb=getInstance();
        imageHelper=new ImageHelper(MainActivity.main);
    }

    /**
     * The callback runs on the worker thread, not the main thread, and only after the database is
     * closed; it receives a fresh ArrayList copy of the query result.
     */
    public void getUnsyncedCases(OnCasesRetrieved callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = getInstance();
                List<CaseEntity> caseEntities = new ArrayList<>();
                List<CaseEntity> cases=db.caseDao().getUnSynced();
                caseEntities.addAll(cases);
                db.close();
                callback.onRetrieved(caseEntities);

            }
        }).start();
    }

    /**
     * Returns before the row is written.
     */
    public void SaveCase(CaseEntity caseEntity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = getInstance();
                db.caseDao().insertCase(caseEntity);
                db.close();
            }
        }).start();

    }

    public void Delete(CaseEntity c){
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = getInstance();
                try {
                    // imageFileNames holds a JSON array of names, such as ["a.jpg","b.jpg"]. The
                    // row is deleted before its files, any exception is printed, and the database
                    // is closed either way.
                    String[] imageNames = new Gson().fromJson(c.imageFileNames, String[].class);
                    db.caseDao().delete(c);
                    for (String imageName: imageNames)
                        imageHelper.DeleteImage(imageName);
                }catch (Exception e){
                    e.printStackTrace();
                }
                db.close();
            }
        }).start();
    }

    /**
     * Each call builds a new database object on the file "mydb". If the stored schema version
     * differs from 3 and no migration is given, Room drops and recreates the tables, so saved
     * cases are lost.
     */
    public AppDatabase getInstance(){
        return Room.databaseBuilder(MainActivity.main,
                AppDatabase.class, "mydb").fallbackToDestructiveMigration().build();
    }
    public interface OnCasesRetrieved{
        void onRetrieved(List<CaseEntity> cases);
    }
}
