/*
 * Contract for one camera's parameter set, with its chip, model and enable flag.
 */
package com.altavan.driverecorder.camera.params;

import java.util.List;

public interface Params {

    int getChip();

    String getCameraModel();

    List<? extends ParamItem> getParams();

    boolean isEnable();

    String getSupportUrl();
}
