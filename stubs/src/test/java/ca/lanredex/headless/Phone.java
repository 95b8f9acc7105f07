package ca.lanredex.headless;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts a module's MIDlet in MicroEmulator in this JVM, headless, with record stores in memory
 * and the application properties of the module's manifest, and feeds it keys and pointer events.
 * MicroEmulator holds one MIDlet per JVM: a test class starts it once.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Phone() {
    }

    /** Starts the MIDlet on a resizable device of w x h pixels. */
    public static Phone start(String midletClass, int width, int height) {
        return start(midletClass, width, height, new File("src/main/resources/META-INF/MANIFEST.MF"));
    }

    /** As above, with the application properties of the given JAD or manifest. */
    public static Phone start(String midletClass, int width, int height, File jad) {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public java.io.InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context);
        List<String> params = new ArrayList<>();
        params.add("--rms");
        params.add("memory");
        params.add("--resizableDevice");
        params.add(String.valueOf(width));
        params.add(String.valueOf(height));
        if (jad.exists()) {
            params.add("--propertiesjad");
            params.add(jad.getAbsolutePath());
        }
        params.add("--appclassloader");
        params.add("system");
        params.add(midletClass);
        DeviceEntry device = new DeviceEntry("Resizable device", null, "org/microemu/device/resizable/device.xml", true, false);
        emulator.initParams(params, device, J2SEDevice.class);
        emulator.initMIDlet(true);
        Phone phone = new Phone();
        phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 5000);
        return phone;
    }

    public MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null || access.getDisplayAccess() == null ? null : display().getCurrent();
    }

    public void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    public void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Pauses the MIDlet as the phone does on an incoming call, then starts it again. */
    public void pauseAndResume() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
    }

    /** Waits until the condition holds; false if it did not within the time. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
