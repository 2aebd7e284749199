package com.altavan.driverecorder.app;

public class Config {

    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
