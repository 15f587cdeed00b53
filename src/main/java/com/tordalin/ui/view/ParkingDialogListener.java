/*
 * Empty interface; it declares no methods, so implementing it requires nothing.
 */
package com.tordalin.ui.view;

public interface ParkingDialogListener {
}
