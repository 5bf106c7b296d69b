/*
 * Distinct int view-type codes that SettingViews attaches to each of its rows.
 */
package fr.braratec.satelliteswatchface.setting;

public interface RecycleViewType {
    // <editor-fold desc="STATIC FIELDS">

    int TYPE_HEADER         = 0;
    int TYPE_CELL_SLIDER    = 1;
    int TYPE_CELL_CHECKBOX  = 2;
    int TYPE_CELL_SPINNER   = 3;

    // </editor-fold>
}
