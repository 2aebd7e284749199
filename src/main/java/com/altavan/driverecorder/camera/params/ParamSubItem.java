/*
 * Contract for one setting: command, type, title, option strings, default value and order.
 */
package com.altavan.driverecorder.camera.params;

import java.util.List;

/**
 * 其中一项参数的抽象类
 */
public interface ParamSubItem {

    String getCmd();

    int getQuickSettingsId();

    int getType();

    String getTitle();

    List<String> getParams();

    String getDefaultValue();

    int getOrderOn();

}
