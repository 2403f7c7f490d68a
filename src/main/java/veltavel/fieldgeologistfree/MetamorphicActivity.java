/*
 * Supplies the metamorphic table name, the picture key "meta" and the rock types to the form that
 * RockSheetActivity builds, and saves that form through DBHelper. The picture key differs from the
 * table name, so ImageActivity gets "meta".
 */
package veltavel.fieldgeologistfree;

/**
 * The metamorphic sheet, new or edit (RockSheetActivity holds the form); saved with
 * createMetamorphic/updateMetamorphic. ImageActivity reports deleted pictures through the inherited static
 * deleteBitmap(String).
 */
public class MetamorphicActivity extends RockSheetActivity {

    @Override
    String table() {
        return "metamorphic";
    }

    @Override
    String imageKey() {
        return "meta";
    }

    @Override
    String[] rockTypeItems() {
        // The list fills the rock type spinner, field 12, in this order; a stored sheet is shown
        // again by finding the saved text in this list.
        return new String[]{"Chose ...", "Slate", "Phyllite", "Schist", "Gneiss", "Migmatite", "Quartzite", "Marble",
                "Hornfels", "Amphibolite", "Other"};
    }

    @Override
    long writeSheet(String[] s) {
        // The value stays 44444444 only when no CURSOR_POSITION came with the intent, so a new row
        // is inserted; otherwise that row id is updated.
        if (intentInt == 44444444) {
            // s[0] to s[20] hold the values in COLUMNS order, so each index must match the
            // argument order of createMetamorphic.
            return dbHelper.createMetamorphic(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                    s[11], s[12], s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], "metamorphic");
        }
        return dbHelper.updateMetamorphic(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
                s[11], s[12], s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], "metamorphic", Integer.toString(intentInt));
    }
}
