package melverix.com.ccvideo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with javacv's classes kept out of the sandbox so that javacpp loads its natives
 * once, in the system class loader.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(initialized(testClass));
    }

    /** Runs the test class's static settings (the start's graphics mode) before Robolectric reads them. */
    private static Class<?> initialized(Class<?> testClass) throws InitializationError {
        try {
            return Class.forName(testClass.getName(), true, testClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.bytedeco.")
                .doNotAcquireClass("org.bytedeco.javacpp.Loader")
                .build();
    }
}
