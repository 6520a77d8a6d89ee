// Stand-in for the app's alert dialog library: hands the work on to android.app.AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AppAlertDialog {

    private final AlertDialog dialog;

    private AppAlertDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public AppAlertDialog create() {
            return new AppAlertDialog(builder.create());
        }
    }
}
