/*
 * Adds a fragment to a container view in one committed transaction.
 */
package com.altavan.driverecorder.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // commit is asynchronous, so the fragment isn't attached yet when this returns.
        fragmentManager.beginTransaction().add(containerId, fragment).commit();
    }
}
