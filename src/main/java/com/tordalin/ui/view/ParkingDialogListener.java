package com.tordalin.ui.view;

/**
 * Declares no methods.
 */
public abstract interface ParkingDialogListener {
}
