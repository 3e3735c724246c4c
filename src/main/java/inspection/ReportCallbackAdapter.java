/*
 * Forwards success and error text unchanged from the internal CompletionCallback to a public
 * ReportCallback, dropping them when that callback is null.
 */
package inspection;

import app.signals.CompletionCallback;

import com.ixvavik.inspection.ReportCallback;

public final class ReportCallbackAdapter implements CompletionCallback {
    public final ReportCallback callback;

    public ReportCallbackAdapter(ReportCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean success, String error) {
        if (this.callback != null) {
            this.callback.onComplete(success, error);
        }
    }
}
