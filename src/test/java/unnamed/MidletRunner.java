package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceFactory;

/**
 * Runs a test class as MicroEmulator runs the game: on its emulated device with no window, and
 * with the classes loaded and rewritten by its MIDlet class loader, so that resources load as
 * on the phone.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
    public MidletRunner(Class testClass) throws Exception {
        // JUnit runs the class as the MIDlet loader loaded it, not the class it was given.
        super(load(testClass));
    }

    static Class load(Class testClass) throws Exception {
        // The headless emulator starts once per JVM, and later test classes reuse its device.
        if (DeviceFactory.getDevice() == null) {
            Headless.main(new String[] {"--resizableDevice", "320", "240"});
        }
        // JUnit and MicroEmulator, with the SMS stand-in, stay outside, as when the game runs in it
        MIDletClassLoader loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
            public boolean classLoadByParent(String className) {
                return super.classLoadByParent(className) || className.startsWith("org.");
            }
        };
        loader.configure(new MIDletClassLoaderConfig(), false);
        // The test class and the game are both loaded by this loader, so they see the same game
        // classes.
        loader.addClassURL(testClass.getName());
        loader.addClassURL(GameMIDlet.class.getName());
        // Resources are looked up through this loader.
        MIDletResourceLoader.classLoader = loader;
        return loader.loadClass(testClass.getName());
    }
}
