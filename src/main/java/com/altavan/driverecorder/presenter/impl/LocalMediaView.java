/*
 * View contract that reports which media type to show as an int and receives the matching list of
 * files.
 */
package com.altavan.driverecorder.presenter.impl;

import com.altavan.driverecorder.model.FileBean;

import java.util.List;

public interface LocalMediaView {

    int showMediaType();

    void onShowMedia(List<FileBean> files);
}
