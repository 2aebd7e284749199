/*
 * Contract for a titled, ordered group of setting sub-items.
 */
package com.altavan.driverecorder.camera.params;

import java.util.List;

/**
 * 参数抽象类
 */
public interface ParamItem {

    List<? extends ParamSubItem> getParamSubItem();

    int getOrderOn();

    String getTitle();
}
