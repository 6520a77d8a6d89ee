// Stand-in for the design library's SnackbarManager: one bar shows at a time, the next one
// waits, and each shown bar is dismissed after its duration.
package android.support.design.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SnackbarManager {

    /** What the queue asks of a bar. */
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    public static class SnackbarRecord {
        public int duration;
        public final Callback callback;

        public SnackbarRecord(int duration, Callback callback) {
            this.duration = duration;
            this.callback = callback;
        }
    }

    private static final int MSG_TIMEOUT = 0;
    private static final int EVENT_TIMEOUT = 2;
    private static SnackbarManager instance;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            synchronized (lock) {
                SnackbarRecord record = (SnackbarRecord) message.obj;
                if (record == currentRecord || record == nextRecord) {
                    cancelSnackbar(record, EVENT_TIMEOUT);
                }
            }
            return true;
        }
    });
    public SnackbarRecord currentRecord;
    public SnackbarRecord nextRecord;

    public static synchronized SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public boolean isCurrent(Callback callback) {
        return currentRecord != null && currentRecord.callback == callback;
    }

    public boolean isNext(Callback callback) {
        return nextRecord != null && nextRecord.callback == callback;
    }

    /** The record's bar is dismissed after its duration; the message's token is the record. */
    public void scheduleTimeout(SnackbarRecord record) {
        handler.removeCallbacksAndMessages(record);
        // The duration is used as milliseconds as it stands; the library first maps its short,
        // long and indefinite constants and never times out an indefinite bar.
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), record.duration);
    }

    /** Asks the record's bar to dismiss; true when it did. */
    public boolean cancelSnackbar(SnackbarRecord record, int event) {
        handler.removeCallbacksAndMessages(record);
        record.callback.dismiss(event);
        return true;
    }

    /** The next record becomes current and its bar shows. */
    public void showNextSnackbar() {
        if (nextRecord != null) {
            currentRecord = nextRecord;
            nextRecord = null;
            currentRecord.callback.show();
        }
    }

    /** The bar reports that it shows: its timeout starts. */
    public void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(currentRecord);
            }
        }
    }

    /** The bar reports that it is gone: the next record shows. */
    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord = null;
                showNextSnackbar();
            }
        }
    }
}
