/*
 * Stand-in for the phone that Sensor Manager runs on. No device is at hand here, so this reports
 * sensors to Robolectric's SensorManager and sends them the readings in stubs/readings.txt, as the
 * phone's sensors would. The app's own classes run as they are, reached through MainActivity.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.sensormanager.MainActivity;
import com.torlebex.sensormanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Device {

    /** Reports one more sensor in the device's sensor list. */
    public static Sensor addSensor(int type, String name, String vendor, int version, float power,
            float resolution, float maxRange) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf(sensor).setMaximumRange(maxRange);
        ReflectionHelpers.setField(sensor, "mVendor", vendor);
        ReflectionHelpers.setField(sensor, "mVersion", version);
        ReflectionHelpers.setField(sensor, "mPower", power);
        ReflectionHelpers.setField(sensor, "mResolution", resolution);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** Delivers one reading of the sensor to the listeners registered for it. */
    public static void send(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build(), sensor);
        idle();
    }

    /** Lets the main thread run what is due. */
    public static void idle() {
        // Advances the main looper's clock a fixed 100 ms and runs what falls due, whereas a
        // phone's main thread runs on its own in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The display: draws the activity's window, as a screen does each frame (Robolectric draws
     * none), with a second between two frames, so that a scroll or drawer slide ends.
     */
    public static Bitmap frame(Activity activity) {
        Bitmap screen = null;
        for (int i = 0; i < 2; i++) {
            // Draws the whole window into a fresh bitmap only twice, a second apart, where a
            // phone's screen redraws on each display refresh.
            screen = draw(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return screen;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The page that the activity's pager shows, or null where it has none. */
    public static View page(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) return fragment.getView();
        }
        return null;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts the app, brings up each sensor page from the drawer, sends that sensor's readings and
     * saves the page, then the main screen with the drawer open, as PNGs.
     */
    @Test
    public void run() throws IOException {
        addSensor(Sensor.TYPE_LIGHT, "Light Sensor", "Torlebex Devices", 1, 0.75f, 1f, 40000f);
        addSensor(Sensor.TYPE_ACCELEROMETER, "3-axis Accelerometer", "Torlebex Devices", 2, 0.23f, 0.0024f, 19.6133f);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD, "3-axis Magnetic Field", "Torlebex Devices", 1, 6.8f, 0.15f, 2000f);
        addSensor(Sensor.TYPE_STEP_DETECTOR, "Step Detector", "Torlebex Devices", 1, 0.3f, 1f, 1f);
        List<String> readings = Files.readAllLines(Paths.get("stubs", "readings.txt"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame(activity);
        Menu drawerItems = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        File screens = new File("target", "screens");
        screens.mkdirs();
        for (int i = 0; i < drawerItems.size(); i++) {
            drawerItems.performIdentifierAction(drawerItems.getItem(i).getItemId(), 0);
            frame(activity);
            Sensor sensor = null;
            for (Sensor s : sensorManager().getSensorList(Sensor.TYPE_ALL)) {
                if (s.getName().contentEquals(drawerItems.getItem(i).getTitle())) sensor = s;
            }
            for (String line : readings) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 2 || words[0].startsWith("#") || typeOf(words[0]) != sensor.getType()) continue;
                float[] values = new float[words.length - 1];
                for (int v = 0; v < values.length; v++) values[v] = Float.parseFloat(words[v + 1]);
                send(sensor, values);
                frame(activity);
            }
            View page = ((ViewGroup) page(activity)).getChildAt(0);
            // The whole page, drawn once more after its cards have grown to fit their rows.
            draw(page);
            idle();
            save(draw(page), new File(screens, "page-" + (i + 1) + ".png"), activity);
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        save(frame(activity), new File(screens, "drawer.png"), activity);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawerItems.size(); i++) items.append("\n  ").append(drawerItems.getItem(i).getTitle());
        System.out.println("drawer items:" + items);
    }

    /** A type given by number or by its name in android.hardware.Sensor, LIGHT for TYPE_LIGHT. */
    private static int typeOf(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            return ReflectionHelpers.getStaticField(Sensor.class, "TYPE_" + word.toUpperCase());
        }
    }

    private static void save(Bitmap bitmap, File png, MainActivity activity) throws IOException {
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getPath() + "  title: " + activity.getSupportActionBar().getTitle());
    }
}
