/*
 * Stands in for nothing outside: the surefire RunListener (pom.xml property "listener") that starts the
 * stand-in server (StubServer) once per test JVM, before any test, in surefire's own class loader, so
 * every Robolectric sandbox reaches the same server.
 */
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
