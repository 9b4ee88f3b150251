/*
 * Reads the sensor index from the fragment's arguments and looks it up in a freshly queried full
 * sensor list, so the index must mean the same sensor as in MainActivity's list. onCreateView runs
 * before onResume, which uses sensorManager, sensor and infoView. Setup failures in onCreateView
 * are only logged, leaving those fields null. Between onResume and onPause the fragment is the
 * registered listener. Each event is routed by the sensor's type into label and value lists for
 * readingsView. Each of the 20 types MainActivity lists has a branch, and any other type leaves
 * the views unchanged.
 */
package com.torlebex.sensormanager;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the one device sensor whose index its arguments give. While resumed, it shows
 * static info, live readings, and a graph for three-value types.
 */
public class Sensor extends Fragment implements SensorEventListener{

    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;
    private InfoView infoView;
    private ReadingsView readingsView;
    private Graphs graphs;

    private DecimalFormat df;

    /**
     * The maximum range is cast to int, dropping the fraction (19.6133 becomes 19), and is passed
     * to graphs with every three-value point.
     */
    private int maxRange = 0;

    /**
     * Queried again here rather than passed in; only the index crosses over from the adapter.
     */
    private List<android.hardware.Sensor> sensorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.sensor_layout, container, false);

        try{

            this.graphs = view.findViewById(R.id.GraphsView);
            this.infoView = view.findViewById(R.id.infoView);
            this.readingsView = view.findViewById(R.id.readings_view);

            this.df = new DecimalFormat();

            // Keeps at most four fraction digits, so 0.123456 prints as 0.1235 where the locale
            // uses a dot. Grouping and separators follow the default locale.
            df.setMaximumFractionDigits(4);
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorList = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);
            // The index arrives as a string under sensorIndex and is parsed back. A missing
            // argument, non-numeric text or an out-of-range index throws, and the catch only logs
            // it.
            sensor = sensorList.get(Integer.parseInt((String) getArguments().getCharSequence("sensorIndex")));
            maxRange = (int) this.sensor.getMaximumRange();
        }catch(Exception e){
            Log.e("err",e.toString());
        }
        // The inflated view is returned even when setup failed.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events arrive only while the page is
        // resumed. SENSOR_DELAY_UI asks for a rate suited to on-screen updates.
        sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_UI);
        List<String> sValues = new ArrayList<String>();
        // Static properties are read once per resume, not once per event.
        sValues.add(sensor.getName());
        sValues.add(sensor.getVendor());

        // Values are added in the same order as the labels below, since row i of one list is shown
        // beside row i of the other. Power gets an mA suffix.
        sValues.add(Integer.valueOf(sensor.getVersion()).toString());
        sValues.add(Float.valueOf(sensor.getPower()).toString() + " mA");
        sValues.add(Float.valueOf(sensor.getResolution()).toString());
        sValues.add(Float.valueOf(sensor.getMaximumRange()).toString());

        List<String> strings = new ArrayList<String>();
        strings.add("Name :");
        strings.add("Vendor :");
        strings.add("Version :");
        strings.add("Power :");
        strings.add("Resolution :");
        strings.add("Max Range:");

        infoView.setDetails("INFO",strings, sValues);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering the listener stops every sensor it was registered for; onStop repeats
        // this.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored; only the values drive the display.
     */
    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The number of entries depends on the sensor type. Single-value branches read index 0,
        // and three-value branches read 0 to 2.
        float[] values = event.values;

        // The branch is chosen from the fragment's own sensor field, not from event.sensor.
        if(sensor.getType() == android.hardware.Sensor.TYPE_LIGHT){
            List<String> strings = new ArrayList<String>();
            strings.add("Illuminance :");
            List<String> sValues = new ArrayList<String>();
            String lightString = df.format(values[0]);
            sValues.add(lightString + " lx");
            // New lists are built and passed on every event, so the card always shows the latest
            // value.
            readingsView.setDetails("READINGS",strings, sValues);
            // Single-value types hide and disable the graph on every event, so the page shows only
            // the cards.
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);

        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_PRESSURE){
            List<String> strings = new ArrayList<String>();
            strings.add("Pressure :");
            List<String> sValues = new ArrayList<String>();
            String pressureString = df.format(values[0]);
            sValues.add(pressureString + " hPa");
            readingsView.setDetails("READINGS",strings, sValues);
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);
        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY){
            List<String> strings = new ArrayList<String>();
            strings.add("Humidity :");
            List<String> sValues = new ArrayList<String>();
            String humidString = df.format(values[0]);
            // Humidity is shown without a unit suffix.
            sValues.add(humidString);
            readingsView.setDetails("READINGS",strings, sValues);
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);
        }
        else if((sensor.getType() == android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE) || (sensor.getType() == android.hardware.Sensor.TYPE_TEMPERATURE) ){
            List<String> strings = new ArrayList<String>();
            strings.add("Temperature :");
            List<String> sValues = new ArrayList<String>();
            String temperatureString = df.format(values[0]);
            sValues.add(temperatureString + " °C");
            readingsView.setDetails("READINGS",strings, sValues);
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);

        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_STEP_COUNTER){
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);
            List<String> strings = new ArrayList<String>();
            strings.add("Steps :");
            List<String> sValues = new ArrayList<String>();
            // Step counts go through the same formatter, so 12345 shows with the locale's
            // grouping, such as 12,345 with a comma.
            String stepsString = df.format(values[0]);
            sValues.add(stepsString);
            readingsView.setDetails("READINGS",strings, sValues);
        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_GRAVITY){
            List<String> strings = new ArrayList<String>();
            strings.add("X :");
            strings.add("Y :");
            strings.add("Z :");
            List<String> sValues = new ArrayList<String>();
            String x = df.format(values[0]);
            String y = df.format(values[1]);
            String z = df.format(values[2]);
            sValues.add(x + " m/s2");
            sValues.add(y + " m/s2");
            sValues.add(z + " m/s2");
            readingsView.setDetails("READINGS",strings, sValues);
            // The graph gets the raw floats, not the rounded strings, together with the integer
            // max range.
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);
        }
        else if((sensor.getType() == android.hardware.Sensor.TYPE_ACCELEROMETER) || (sensor.getType() == android.hardware.Sensor.TYPE_ACCELEROMETER_UNCALIBRATED)
                || (sensor.getType() == android.hardware.Sensor.TYPE_LINEAR_ACCELERATION)){
            List<String> strings = new ArrayList<String>();
            strings.add("X :");
            strings.add("Y :");
            strings.add("Z :");
            List<String> sValues = new ArrayList<String>();
            String x = df.format(values[0]);
            String y = df.format(values[1]);
            String z = df.format(values[2]);
            sValues.add(x + " m/s2");
            sValues.add(y + " m/s2");
            sValues.add(z + " m/s2");
            readingsView.setDetails("READINGS",strings, sValues);
            // Accelerometer, uncalibrated accelerometer and linear acceleration share the m/s2
            // suffix and all feed the graph.
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);

        }
        else if((sensor.getType() == android.hardware.Sensor.TYPE_MAGNETIC_FIELD) || (sensor.getType() == android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)){
            List<String> strings = new ArrayList<String>();
            strings.add("X :");
            strings.add("Y :");
            strings.add("Z :");
            List<String> sValues = new ArrayList<String>();
            String x = df.format(values[0]);
            String y = df.format(values[1]);
            String z = df.format(values[2]);
            sValues.add(x + " uT");
            sValues.add(y + " uT");
            sValues.add(z + " uT");
            readingsView.setDetails("READINGS",strings,sValues);
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);

        }
        else if((sensor.getType() == android.hardware.Sensor.TYPE_GYROSCOPE )||(sensor.getType() == android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED)
                || (sensor.getType() == android.hardware.Sensor.TYPE_ROTATION_VECTOR)
                || (sensor.getType() == android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
                || (sensor.getType() == android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR)){
            List<String> strings = new ArrayList<String>();
            strings.add("X :");
            strings.add("Y :");
            strings.add("Z :");
            List<String> sValues = new ArrayList<String>();
            String x = df.format(values[0]);
            String y = df.format(values[1]);
            String z = df.format(values[2]);
            // Gyroscope and rotation-vector values are shown without a unit suffix.
            sValues.add(x);
            sValues.add(y);
            sValues.add(z);
            readingsView.setDetails("READINGS",strings,sValues);
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);
        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_PROXIMITY){
            graphs.setVisibility(View.GONE);
            graphs.setEnabled(false);
            List<String> strings = new ArrayList<String>();
            strings.add("Proximity :");
            List<String> sValues = new ArrayList<String>();
            String proxyString = df.format(values[0]);
            // Proximity shows one value in cm, and the graph is hidden above.
            sValues.add(proxyString + " cm");
            readingsView.setDetails("READINGS",strings,sValues);
        }
        else if(sensor.getType() == android.hardware.Sensor.TYPE_SIGNIFICANT_MOTION){
            List<String> strings = new ArrayList<String>();
            strings.add("X :");
            strings.add("Y :");
            strings.add("Z :");
            List<String> sValues = new ArrayList<String>();
            String x = df.format(values[0]);
            String y = df.format(values[1]);
            String z = df.format(values[2]);
            sValues.add(x);
            sValues.add(y);
            sValues.add(z);
            readingsView.setDetails("READINGS",strings, sValues);
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);

        }else if(sensor.getType() == android.hardware.Sensor.TYPE_ORIENTATION){
            List<String> strings = new ArrayList<String>();
            strings.add("Azimuth :");
            strings.add("Pitch :");
            strings.add("Roll :");
            List<String> sValues = new ArrayList<String>();
            String azimuth = df.format(values[0]);
            String pitch = df.format(values[1]);
            String roll = df.format(values[2]);
            // Orientation labels its three values azimuth, pitch and roll, each in degrees.
            sValues.add(azimuth + " °");
            sValues.add(pitch + " °");
            sValues.add(roll + " °");
            readingsView.setDetails("READINGS",strings, sValues);
            graphs.invalid(new MultiGraphPoint(values[0],values[1],values[2]),maxRange);

        }

    }
}
