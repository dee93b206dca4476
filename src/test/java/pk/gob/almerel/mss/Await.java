package pk.gob.almerel.mss;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import pk.gob.almerel.mss.db.AppDatabase;
import pk.gob.almerel.mss.db.CaseDao;
import pk.gob.almerel.mss.db.RoomDbHelper;

/**
 * Room refuses the main thread, which is the test thread under Robolectric: these run their work
 * on a worker, and idle the main looper so that what workers post back gets delivered.
 */
public final class Await {
    public interface DaoCall<T> {
        T run(CaseDao dao);
    }

    /** Runs call on a worker thread and returns its result. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Runs call on a database opened as the app opens it, and closes it again. */
    public static <T> T dao(DaoCall<T> call) throws Exception {
        return offMain(() -> {
            AppDatabase db = new RoomDbHelper().mDb;
            try {
                return call.run(db.caseDao());
            } finally {
                db.close();
            }
        });
    }

    /** Repeats call until done accepts its result, for the threads the app starts and forgets. */
    public static <T> T until(Callable<T> call, Predicate<T> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            T result = call.call();
            if (done.test(result))
                return result;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
