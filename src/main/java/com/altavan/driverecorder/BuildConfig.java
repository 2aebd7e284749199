package com.altavan.driverecorder;

public final class BuildConfig {
	  public static final boolean DEBUG = false;
	  public static final String APPLICATION_ID = "com.altavan.driverecorder";
	  public static final String BUILD_TYPE = "release";
	  public static final String FLAVOR = "akaso_v2";
	  public static final int VERSION_CODE = 40;
	  public static final String VERSION_NAME = "1.3.2";
	}
