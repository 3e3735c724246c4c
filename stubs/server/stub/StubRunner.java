/*
 * Stands in for nothing outside: a Robolectric runner for tests that read or drive the stand-in server's
 * own state (StubServer.markPaid, carrierToken, SMS_OUTBOX, REQUESTS...). It keeps StubServer out of the
 * sandbox class loader, so the test sees the one server that StubListener started, and starts it itself
 * when no listener ran (an IDE run).
 */
package stub;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StubRunner extends RobolectricTestRunner {
    public StubRunner(Class<?> testClass) throws Exception {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StubServer.class.getName()).build();
    }
}
