/*
 * Adapts server prediction results to the public PredictCallback. A non-null ServerPredictResult
 * is wrapped in a PredictResult, null is forwarded as null, and nothing is called when no callback
 * was given.
 */
package inspection;

import app.predict.ServerPredictResult;
import app.signals.ServerPredictCallback;

import com.ixvavik.inspection.PredictCallback;
import com.ixvavik.inspection.PredictResult;

public final class PredictCallbackAdapter implements ServerPredictCallback {

    public final PredictCallback callback;

    @Override
    public final void onResult(ServerPredictResult result) {
        if (this.callback != null) {
            if(result != null) {
                this.callback.onResult(new PredictResult(result));
            }
            else{
                this.callback.onResult(null);
            }
        }
    }
    public PredictCallbackAdapter(PredictCallback predictCallback) {
        super();
        this.callback = predictCallback;
    }
}
