/*
 * Builds the main screen: a toolbar with a navigation drawer, and a ViewPager with one page for
 * each device sensor whose type is one of 20 listed types. onCreate fills supportedSensorTypes
 * first. createNavigationItemMenu then fills availableSensorList, and only after that is the
 * PageAdapter built, because it reads its page count once from that list. Drawer item ids equal
 * page positions, so picking an item moves the pager, and scrolling the pager sets the toolbar
 * title to that page's sensor name. Back and the exit item ask for confirmation before finishing,
 * and share opens a chooser for a plain-text message.
 */
package com.torlebex.sensormanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private SensorManager sensorManager;
    /**
     * Every sensor the device reports, in SensorManager's order. The Sensor fragment queries the
     * same list again and looks up entries by the indexes stored in availableSensorList.
     */
    private List<android.hardware.Sensor> sensorList;
    private int[] supportedSensorTypes;
    /**
     * Maps a page position, which is also a drawer item id, to an index into sensorList.
     * PageAdapter is given this same list object.
     */
    private List<Integer> availableSensorList;

    private Menu menu;
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Code for customize action bar code start here
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Created before createNavigationItemMenu appends to it and before PageAdapter receives
        // it.
        availableSensorList = new ArrayList<Integer>();
        // Code for customize action bar code end here
        menu = navigationView.getMenu();

        // Size 20 must match the entries set in initializeSensorTypes.
        supportedSensorTypes = new int[20];
        // Runs before createNavigationItemMenu, which matches device sensors against this array;
        // any slot left unwritten would hold 0.
        initializeSensorTypes(supportedSensorTypes);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorList = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);
        createNavigationItemMenu(menu,sensorList);

        // The count is read here, after the menu is built, so pages and drawer items match.
        // Example: a device whose list is accelerometer, an unlisted type, light gives
        // availableSensorList [0, 2], two pages and item ids 0 and 1.
        pageAdapter = new PageAdapter(getSupportFragmentManager(),availableSensorList.size(),availableSensorList);
        viewPager = findViewById(R.id.rootActivity);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try{
                    // The title follows the page being scrolled, and position indexes
                    // availableSensorList, which holds indexes into sensorList. Any failure is only
                    // logged.
                    getSupportActionBar().setTitle(sensorList.get(availableSensorList.get(position)).getName());
                }
                catch(Exception e){Log.e("err",e.toString());}
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // An open drawer takes the first back press. Only a closed drawer leads to the exit
        // dialog, and the activity finishes only after the user confirms.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            dialougeBox();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main,menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id =item.getItemId();
        if(id==R.id.share){
            shareFunction();
            return true;
        }
        else if(id==R.id.about){
            startActivity(new Intent(MainActivity.this,AboutActivity.class));
            return true;
        }
        else if(id==R.id.exit){
            // The exit item only shows the dialog, then falls through so the superclass result is
            // returned.
            dialougeBox();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        try {

            // The item id was set to counter - 1 in createNavigationItemMenu, which equals the
            // page position: the second listed sensor has id 1 and shows page 1. A failure is only
            // logged, and the drawer still closes.
            viewPager.setCurrentItem(id);
        } catch (Exception e) {
            Log.e("err","from item selection");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true shows the item as the selected one in the drawer.
        return true;
    }

    /**
     * For every device sensor whose type is in supportedSensorTypes, adds a menu item and appends
     * its index in sensorList. Menu order follows sensorList, not the array. Two sensors of the
     * same type give two pages, each for its own sensor.
     */
    private void createNavigationItemMenu(Menu menu,List<android.hardware.Sensor> sensorList){
        int noOfsensors = sensorList.size();
        int counter = 0;
        // With no sensors, the menu and availableSensorList stay empty and the pager gets zero
        // pages.
        if(noOfsensors > 0){

            for(int i = 0 ; i < noOfsensors; i++){

                // Each sensor is compared against all 20 types; because the listed types are
                // distinct, it matches and is added at most once.
                for(int j = 0; j<supportedSensorTypes.length; j++){
                    if (sensorList.get(i).getType() == supportedSensorTypes[j]){
                        counter ++;
                        // counter - 1 is the index the sensor gets in availableSensorList on the
                        // next line.
                        menu.add(Menu.NONE, (counter - 1), Menu.NONE,sensorList.get(i).getName());
                        availableSensorList.add(i);
                    }
                }

            }

        }
    }

    /**
     * Writes indexes 0 to 19, so the array must hold at least 20 entries. A shorter array throws
     * at the first index past its end; that is caught and logged, leaving the later types out.
     * Entry order here does not affect menu order.
     */
    private void initializeSensorTypes(int[] supportedSensorTypes){
        // store the supported sensor types
        try{

            supportedSensorTypes[0] = android.hardware.Sensor.TYPE_LIGHT;
            supportedSensorTypes[1] = android.hardware.Sensor.TYPE_PRESSURE;
            supportedSensorTypes[2] = android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY;
            supportedSensorTypes[3] = android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE;
            supportedSensorTypes[4] = android.hardware.Sensor.TYPE_TEMPERATURE;
            supportedSensorTypes[5] = android.hardware.Sensor.TYPE_STEP_COUNTER;
            supportedSensorTypes[6] = android.hardware.Sensor.TYPE_GRAVITY;
            supportedSensorTypes[7] = android.hardware.Sensor.TYPE_ACCELEROMETER;
            supportedSensorTypes[8] = android.hardware.Sensor.TYPE_ACCELEROMETER_UNCALIBRATED;
            supportedSensorTypes[9] = android.hardware.Sensor.TYPE_LINEAR_ACCELERATION;
            supportedSensorTypes[10] = android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
            supportedSensorTypes[11] = android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED;
            supportedSensorTypes[12] = android.hardware.Sensor.TYPE_PROXIMITY;
            supportedSensorTypes[13] = android.hardware.Sensor.TYPE_SIGNIFICANT_MOTION;
            supportedSensorTypes[14] = android.hardware.Sensor.TYPE_GYROSCOPE;
            supportedSensorTypes[15] = android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED;
            supportedSensorTypes[16] = android.hardware.Sensor.TYPE_ROTATION_VECTOR;
            supportedSensorTypes[17] = android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR;
            supportedSensorTypes[18] = android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR;
            supportedSensorTypes[19] = android.hardware.Sensor.TYPE_ORIENTATION;

        } catch (Exception e){
            Log.e("err",e.toString());
        }
    }

    /**
     * Yes finishes the activity and cancel just dismisses the dialog. Both the back button and the
     * exit menu item use this.
     */
    private void dialougeBox() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You wanted to exit");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sends a plain-text share with a subject and a recommendation message, and the chooser makes
     * the system list the matching apps each time. Any exception while building or starting the
     * intent is ignored, so a failed share leaves the screen as it was.
     */
    private void shareFunction(){
        try
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Sensor Manager");
            String sAux = "\nLet me recommend you this application\n\n";
            sAux = sAux + "http://play.google.com/store/apps/details?id=com.torlebex.sensormanager" +"\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        }
        catch(Exception e)
        {

        }
    }

}
