/*
 * Turns each pager position into a new Sensor fragment whose arguments carry
 * availableSensorList[position], the device sensor index. The page count is fixed at construction,
 * and FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
 */
package com.torlebex.sensormanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class PageAdapter  extends FragmentPagerAdapter {

    /**
     * Holds only the most recently created fragment.
     */
    private Sensor fragment = null;
    private int noOfSensor;
    private List<Integer> availableSensorList;

    public PageAdapter(FragmentManager fm, int noOfsensors,List<Integer> availableSensorList) {
        super(fm);
        noOfSensor = noOfsensors;
        this.availableSensorList = availableSensorList;
    }

    @Override
    public Sensor getItem(int position) {

        // The sensor's index in the device's sensor list is passed as a string under
        // "sensorIndex". Sensor.onCreateView parses it back.
        this.fragment = new Sensor();
        Bundle pageData = new Bundle();
        pageData.putCharSequence("sensorIndex",this.availableSensorList.get(position).toString());

        this.fragment.setArguments(pageData);
        return this.fragment;
    }

    @Override
    public int getCount() {
        return noOfSensor;


    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles stay empty; MainActivity sets the toolbar title itself while the pager scrolls.
        return "";
    }
}
