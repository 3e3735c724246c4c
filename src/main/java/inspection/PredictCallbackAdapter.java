package inspection;

import app.predict.PredictResult2;
import app.signals.PredictCallback2;

import com.ixvavik.inspection.PredictCallback;
import com.ixvavik.inspection.PredictResult;

/**
 * A non-null result is wrapped in a PredictResult. A null result is still forwarded as null, while
 * a null callback ignores every result.
 */
public final class PredictCallbackAdapter implements PredictCallback2 {

    public final PredictCallback callback;

    @Override
    public final void onResult(PredictResult2 predictResult2) {
        if (this.callback != null) {
            if(predictResult2 != null) {
                this.callback.onResult(new PredictResult(predictResult2));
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
