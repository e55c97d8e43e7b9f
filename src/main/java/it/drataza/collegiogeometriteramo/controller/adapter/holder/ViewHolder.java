/*
 * Marker type with no members; adapters test view tags against it to recognize row holders.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.holder;

public interface ViewHolder {
}
