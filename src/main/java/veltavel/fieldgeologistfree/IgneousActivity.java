/*
 * Supplies the igneous table name, the picture key and the rock types to the form that
 * RockSheetActivity builds, and saves that form through DBHelper. RockSheetActivity calls
 * writeSheet from its save step, after every required field has passed its check.
 */
package veltavel.fieldgeologistfree;

/**
 * The igneous sheet, new or edit (RockSheetActivity holds the form); saved with
 * createIgneous/updateIgneous. ImageActivity reports deleted pictures through the inherited static
 * deleteBitmap(String).
 */
public class IgneousActivity extends RockSheetActivity {

    @Override
    String table() {
        return "igneous";
    }

    @Override
    String imageKey() {
        return "igneous";
    }

    @Override
    String[] rockTypeItems() {
        // The list fills the rock type spinner, field 12, in this order; a stored sheet is shown
        // again by finding the saved text in this list.
        return new String[]{"Chose ...", "Granite", "Granodiorite", "Diorite", "Gabbro", "Peridotite", "Rhyolite", "Andesite",
                "Basalt", "Pegmatite", "Tuff", "Other"};
    }

    @Override
    long writeSheet(String[] s) {
        // The value stays 44444444 only when no CURSOR_POSITION came with the intent, so a new row
        // is inserted; otherwise that row id is updated.
        if (intentInt == 44444444) {
            // s[0] to s[20] hold the values in COLUMNS order, so each index must match the
            // argument order of createIgneous.
            return dbHelper.createIgneous(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                    s[11], s[12], s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], "igneous");
        }
        // The row id is passed as text, for example 7 becomes "7".
        return dbHelper.updateIgneous(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                s[11], s[12], s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], "igneous", Integer.toString(intentInt));
    }
}
