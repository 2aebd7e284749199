/*
 * Empty placeholder type with no fields or methods.
 */
package com.altavan.driverecorder.ui.fragment;

public class SubFragment {
}
