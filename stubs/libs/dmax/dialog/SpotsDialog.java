// Stand-in for the progress dialog of the spots-dialog library (dmax.dialog), whose Builder API no registry
// serves: an AlertDialog in the given theme showing an indeterminate progress bar and the message.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, int theme, String message, boolean cancelable) {
        super(context, theme);
        setMessage(message);
        setCancelable(cancelable);
        setView(new ProgressBar(context));
    }

    public static class Builder {
        private Context context;
        private int theme;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, message, cancelable);
        }
    }
}
