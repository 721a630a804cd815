/*
 * Serializable holder for one server time value, stored as a double, with a constructor and a
 * plain getter and setter.
 */
package com.talvetro;

import java.io.Serializable;

public class ServerTime implements Serializable {

    private double serverTime;

    public ServerTime(double serverTime){
        this.serverTime = serverTime;
    }

    public double getServerTime() {
        return serverTime;
    }

    public void setServerTime(double serverTime) {
        this.serverTime = serverTime;
    }
}
