/*
 * Drives MainActivity end to end under Robolectric. Each test first registers sensors through
 * Device.addSensor, then start() builds the activity and Device.frame draws it and lets the main
 * looper run, so layouts, drawer slides and pager scrolls finish. Readings enter through
 * Device.send, which calls the listeners the activity registered. Results are read back from the
 * drawer menu, the pager, started intents, dialogs and the canvas calls that views make. The
 * LEGACY graphics mode makes the canvas shadow record drawText and drawLine calls, which the text
 * and graph checks read.
 */
package com.torlebex.sensormanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.LinePaintHistoryEvent;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

/**
 * Runs the app as its users do: MainActivity on a device whose sensors report to Robolectric's
 * SensorManager, with readings sent to the listeners that the app registered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainActivityTest {

    /**
     * Kept beside the activity so a test can move it through its lifecycle, as the pause in the
     * readings test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Only type and name vary between tests: vendor Acme, version 3, power 0.5, resolution 0.01
     * and maximum range 19.6 are the same for every sensor made here.
     */
    private static Sensor sensor(int type, String name) {
        return Device.addSensor(type, name, "Acme", 3, 0.5f, 0.01f, 19.6f);
    }

    /**
     * setup() runs create, start, resume and makes the window visible, but Robolectric draws
     * nothing by itself, so the frame is what gives views their sizes before any assert reads
     * them.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Device.frame(activity);
    }

    /**
     * Looked up again on each call, so it always reflects the menu as the activity last built it.
     */
    private Menu drawerItems() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.rootActivity);
    }

    /** Picks the sensor's item in the drawer, as the user does. */
    private void show(Sensor sensor) {
        // There is no break, so every item whose title matches is picked; if none matches, nothing
        // is picked but a frame is still drawn.
        for (int i = 0; i < drawerItems().size(); i++) {
            if (drawerItems().getItem(i).getTitle().toString().equals(sensor.getName())) {
                // With flags 0 this dispatches the item the way a tap in the NavigationView does.
                drawerItems().performIdentifierAction(drawerItems().getItem(i).getItemId(), 0);
            }
        }
        // Lets the drawer slide and any page scroll that the pick started run to their end.
        Device.frame(activity);
    }

    /** The page that the pager shows. */
    private View page() {
        // Null when no page is visible, as on a device with no supported sensor.
        return Device.page(activity);
    }

    /**
     * The Canvas has no bitmap; under LEGACY graphics its shadow only records the calls, which
     * callers read back in the order they were drawn.
     */
    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static List<String> texts(View view) {
        ShadowLegacyCanvas canvas = draw(view);
        List<String> texts = new ArrayList<>();
        // Texts come in drawing order, so expected lists follow that order, for example every
        // label before any value in the info card.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) texts.add(canvas.getDrawnTextEvent(i).text);
        return texts;
    }

    private static List<String> list(String... strings) {
        return Arrays.asList(strings);
    }

    /**
     * Light, Step Detector and Accelerometer are added, but the drawer and pager each get two
     * entries, because the step detector is left out.
     */
    @Test
    public void launchListsTheSupportedSensorsInTheDrawerAndThePager() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        sensor(Sensor.TYPE_STEP_DETECTOR, "Step Detector");
        sensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer");
        start();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(2, drawerItems().size());
        assertEquals(2, pager().getAdapter().getCount());
        List<String> expected = new ArrayList<>();
        // Expected names follow the SensorManager's own list order with the step detector removed,
        // so this also checks that the drawer keeps the device's order: Light, then Accelerometer.
        for (Sensor sensor : activity.getSystemService(SensorManager.class).getSensorList(Sensor.TYPE_ALL)) {
            if (sensor.getType() != Sensor.TYPE_STEP_DETECTOR) expected.add(sensor.getName());
        }
        assertEquals(expected, list(drawerItems().getItem(0).getTitle().toString(), drawerItems().getItem(1).getTitle().toString()));
        // Each of the three cards on the shown page must have been laid out with a nonzero size,
        // which needs the frame drawn in start().
        for (int id : new int[] {R.id.infoView, R.id.readings_view, R.id.GraphsView}) {
            View view = page().findViewById(id);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void pickingASensorInTheDrawerShowsItsPageAndClosesTheDrawer() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        sensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer");
        start();
        // The drawer is opened and a frame drawn so the slide has ended before an item is picked.
        drawer().openDrawer(GravityCompat.START);
        Device.frame(activity);

        // Item 1 is the second sensor added, the accelerometer.
        drawerItems().performIdentifierAction(drawerItems().getItem(1).getItemId(), 0);
        Device.frame(activity);

        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // The page index equals the item's position in the drawer.
        assertEquals(1, pager().getCurrentItem());
        assertTrue(texts(page().findViewById(R.id.infoView)).contains(drawerItems().getItem(1).getTitle().toString()));
    }

    @Test
    public void scrollingToAPageShowsItsSensorNameAsTheTitle() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        sensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer");
        start();

        // With smoothScroll false the page changes at once, so no frame is needed before the title
        // is checked.
        pager().setCurrentItem(1, false);

        assertEquals(drawerItems().getItem(1).getTitle(), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void infoShowsTheSensorsDetails() {
        // Power 0.5 is expected as "0.5 mA", resolution 0.25 as "0.25" and maximum range 4000 as
        // "4000.0", the float's default text.
        Device.addSensor(Sensor.TYPE_LIGHT, "Light", "Acme", 3, 0.5f, 0.25f, 4000f);
        start();

        assertEquals(list("INFO", "Name :", "Vendor :", "Version :", "Power :", "Resolution :", "Max Range:",
                "Light", "Acme", "3", "0.5 mA", "0.25", "4000.0"), texts(page().findViewById(R.id.infoView)));

        // given more rows later, the card grows to fit them: 130 px and 100 px a row
        InfoView info = page().findViewById(R.id.infoView);
        info.setDetails("INFO", list("1", "2", "3", "4", "5", "6", "7"), list("a", "b", "c", "d", "e", "f", "g"));
        Device.frame(activity);
        // Seven rows give 130 + 7 * 100 = 830 px.
        assertEquals(130 + 7 * 100, info.getHeight());
    }

    @Test
    public void readingsShowTheLatestValueAndNoneWhilePaused() {
        Sensor light = sensor(Sensor.TYPE_LIGHT, "Light");
        start();
        View readings = page().findViewById(R.id.readings_view);

        // Two readings are sent, and only the later one, 320.25, is expected on the card.
        Device.send(light, 12.5f);
        Device.send(light, 320.25f);
        assertEquals(list("READINGS", "Illuminance :", "320.25 lx"), texts(readings));

        // After onPause a reading of 7 must leave the card unchanged, so the activity must no
        // longer apply readings while paused.
        controller.pause();
        Device.send(light, 7f);
        assertEquals(list("READINGS", "Illuminance :", "320.25 lx"), texts(readings));
    }

    @Test
    public void graphPlotsXYZLinesThatScrollLeftAndWidenTheScale() {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer");
        start();
        View graph = page().findViewById(R.id.GraphsView);

        // The first reading is drawn once so that the second has an earlier point to join.
        Device.send(accelerometer, 1f, 1.5f, -1f);
        draw(graph);
        Device.send(accelerometer, 0.5f, 1f, -0.5f);
        ShadowLegacyCanvas first = draw(graph);
        // The last three lines drawn are taken as the newest x, y and z segments, in that order.
        int lines = first.getLinePaintHistoryCount();
        LinePaintHistoryEvent x = first.getDrawnLine(lines - 3), y = first.getDrawnLine(lines - 2), z = first.getDrawnLine(lines - 1);
        // the newest point joins the one before it, y above x above z
        assertEquals(x.startX - 10, x.stopX, 0.01);
        // Screen y grows downward, so y (1.5, then 1) is drawn highest, x (1, then 0.5) next and z
        // (-1, then -0.5) lowest.
        assertTrue(y.startY < x.startY && x.startY < z.startY && y.stopY < x.stopY && x.stopY < z.stopY);
        // the next frame moves both 10 px left
        LinePaintHistoryEvent later = draw(graph).getDrawnLine(lines - 3);
        assertEquals(x.startX - 10, later.startX, 0.01);

        // Each texts() call draws once more: the first draw after a value of 8 still shows the old
        // scale labels, and the next shows 8, -8 and 0, so the scale widens one draw late and is
        // centred on 0.
        Device.send(accelerometer, 8f, 0f, 0f);
        assertFalse(texts(graph).contains("8"));
        assertTrue(texts(graph).containsAll(list("8", "-8", "0")));
    }

    @Test
    public void sharingOffersAPlainTextRecommendation() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        start();

        // clickMenuItem runs the options-menu item as a tap on it would.
        shadowOf(activity).clickMenuItem(R.id.share);

        // The send intent arrives wrapped in a chooser, so it is taken from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Sensor Manager", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.torlebex.sensormanager"));
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        start();

        shadowOf(activity).clickMenuItem(R.id.about);

        Intent about = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent but launches nothing, so the about screen is
        // built here from that intent.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        View content = screen.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        // If no view holds the text, get(0) throws, so the test still fails, though with an index
        // error and not a failed assert.
        content.findViewsWithText(found, "Sensor Manager", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0) instanceof TextView);
    }

    /**
     * The latest dialog shown anywhere in the test, so after a second confirmation this returns
     * the new one.
     */
    private AlertDialog confirmation() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitAsksFirstAndBackClosesAnOpenDrawerOnly() {
        sensor(Sensor.TYPE_LIGHT, "Light");
        start();

        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(confirmation().isShowing());
        // Device.idle runs what the click posted; answering no must leave the activity running.
        confirmation().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(activity.isFinishing());

        drawer().openDrawer(GravityCompat.START);
        Device.frame(activity);
        // The dialog is kept so that the next asserts can tell whether back opened a new one.
        AlertDialog cancelled = confirmation();
        // Back with the drawer open must only close it: the latest dialog stays the same object.
        activity.onBackPressed();
        Device.frame(activity);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertSame(cancelled, confirmation());

        // With the drawer closed, back asks for confirmation with a new dialog, and answering yes
        // finishes the activity.
        activity.onBackPressed();
        assertNotSame(cancelled, confirmation());
        assertTrue(confirmation().isShowing());
        confirmation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlySupportedTypesGetDrawerItemsWhoseIdsArePageIndexes() {
        // Twenty supported types, each added under the name "type N".
        int[] supported = {Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY,
                Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_TEMPERATURE, Sensor.TYPE_STEP_COUNTER,
                Sensor.TYPE_GRAVITY, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER_UNCALIBRATED,
                Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_SIGNIFICANT_MOTION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
                Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_ORIENTATION};
        for (int type : supported) sensor(type, "type " + type);
        // These three are expected to get neither a drawer item nor a page.
        for (int type : new int[] {Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_HEART_RATE, Sensor.TYPE_HINGE_ANGLE}) {
            sensor(type, "unsupported " + type);
        }
        start();

        assertEquals(supported.length, drawerItems().size());
        assertEquals(supported.length, pager().getAdapter().getCount());
        for (int i = 0; i < supported.length; i++) {
            // Each item's id is its index, which is why the pick below can pass supported.length -
            // 1 as an id and reach the last item.
            assertEquals(i, drawerItems().getItem(i).getItemId());
            // All items start with "type ", so no unsupported sensor, whose name starts with
            // "unsupported", was listed.
            assertTrue(drawerItems().getItem(i).getTitle().toString().startsWith("type "));
        }
        drawerItems().performIdentifierAction(supported.length - 1, 0);
        Device.frame(activity);
        assertEquals(drawerItems().getItem(supported.length - 1).getTitle(), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aDeviceWithNoSupportedSensorGivesAnEmptyPager() {
        sensor(Sensor.TYPE_STEP_DETECTOR, "Step Detector");
        start();

        assertEquals(0, drawerItems().size());
        assertEquals(0, pager().getAdapter().getCount());
        // No page is visible, so page() returns null.
        assertNull(page());
    }

    /** Each branch of Sensor.onSensorChanged: its labels, units, and whether the graph shows. */
    @Test
    public void readingsUseTheLabelsAndUnitsOfEachGroupOfTypes() {
        // One-value readings suit the single-value types; three-value readings suit the axis types
        // and orientation.
        float[] one = {21.5f}, three = {0.1f, -0.2f, 9.8f};
        // Each row gives the type, the values sent, the labels then values the card should draw,
        // and the graph's visibility: gone for single-value types, visible for three-value ones.
        Object[][] cases = {
                {Sensor.TYPE_PRESSURE, one, list("Pressure :", "21.5 hPa"), View.GONE},
                {Sensor.TYPE_RELATIVE_HUMIDITY, one, list("Humidity :", "21.5"), View.GONE},
                {Sensor.TYPE_TEMPERATURE, one, list("Temperature :", "21.5 °C"), View.GONE},
                {Sensor.TYPE_STEP_COUNTER, new float[] {1200f}, list("Steps :", "1,200"), View.GONE},
                {Sensor.TYPE_PROXIMITY, one, list("Proximity :", "21.5 cm"), View.GONE},
                {Sensor.TYPE_GRAVITY, three, list("X :", "Y :", "Z :", "0.1 m/s2", "-0.2 m/s2", "9.8 m/s2"), View.VISIBLE},
                {Sensor.TYPE_LINEAR_ACCELERATION, three, list("X :", "Y :", "Z :", "0.1 m/s2", "-0.2 m/s2", "9.8 m/s2"), View.VISIBLE},
                {Sensor.TYPE_MAGNETIC_FIELD, three, list("X :", "Y :", "Z :", "0.1 uT", "-0.2 uT", "9.8 uT"), View.VISIBLE},
                {Sensor.TYPE_GAME_ROTATION_VECTOR, three, list("X :", "Y :", "Z :", "0.1", "-0.2", "9.8"), View.VISIBLE},
                {Sensor.TYPE_SIGNIFICANT_MOTION, three, list("X :", "Y :", "Z :", "0.1", "-0.2", "9.8"), View.VISIBLE},
                {Sensor.TYPE_ORIENTATION, three, list("Azimuth :", "Pitch :", "Roll :", "0.1 °", "-0.2 °", "9.8 °"), View.VISIBLE},
        };
        List<Sensor> sensors = new ArrayList<>();
        for (Object[] c : cases) sensors.add(sensor((Integer) c[0], "type " + c[0]));
        start();

        for (int i = 0; i < cases.length; i++) {
            // The sensor's page is brought up from the drawer first, so the reading lands on the
            // page that page() returns.
            show(sensors.get(i));
            Device.send(sensors.get(i), (float[]) cases[i][1]);
            // Every readings card draws its READINGS header first.
            List<Object> expected = new ArrayList<>(list("READINGS"));
            expected.addAll((List<?>) cases[i][2]);
            assertEquals(expected, texts(page().findViewById(R.id.readings_view)));
            // The expected visibility is a boxed Integer, and the int from getVisibility is boxed
            // too, so equals compares the two values.
            assertEquals(cases[i][3], page().findViewById(R.id.GraphsView).getVisibility());
        }
    }
}
