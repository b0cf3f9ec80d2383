package testing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * RobolectricTestRunner that runs a test class as the app named by its {@link App} annotation
 * ("csxing" or "citybus"): manifest, resources apk and package name from
 * com/android/tools/test_config-NAME.properties. Without the annotation: the main app.
 */
public class MultiAppTestRunner extends RobolectricTestRunner {
    private final String app;

    public MultiAppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        App a = testClass.getAnnotation(App.class);
        app = a == null ? null : a.value();
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        if (app == null) {
            return super.getManifestFactory(config);
        }
        String name = "/com/android/tools/test_config-" + app + ".properties";
        Properties p = new Properties();
        try (InputStream in = MultiAppTestRunner.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException(name + " not on the test class path");
            }
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new DefaultManifestFactory(p);
    }
}
