/*
 * Stores one float sample and an integer starting x position that stays 1 until set.
 */
package com.torlebex.sensormanager;

public class SingleGraphPoint {

    float val ;
    int startingXpoint = 1;

    public SingleGraphPoint(float value){
        this.val = value;
    }

    public float getValue(){
        return this.val;
    }

    public void setStartingXpoint(int startingXpoint) {

        this.startingXpoint = startingXpoint;

    }

    public int getStartingXpoint() {
        return this.startingXpoint;
    }
}
