/*
 * Stores one three-axis sample in a mutable array, with a starting x position that defaults to 10.
 * getVal returns that array itself, so writing into it changes what x(), y() and z() return.
 */
package com.torlebex.sensormanager;

public class MultiGraphPoint {
    private float[] val = new float[3];
    private float startXposition = 10;
    public MultiGraphPoint(float x, float y, float z){
        val[0] = x;
        val[1] = y;
        val[2] = z;
    }

    public float[] getVal(){
        return val;
    }

    public float x(){
        return val[0];
    }

    public float y(){
        return val[1];
    }

    public float z(){
        return val[2];
    }

    public void setX(float x){val[0] = x;}

    public void setY(float y){val[1] = y;}

    public void setZ(float z){val[2] = z;}

    public float getStartXposition() {
        return startXposition;
    }

    public void setStartXposition(float startXposition) {
        this.startXposition = startXposition;
    }
}
