/*
 * Checks the detail screen for one record of each kind, opened with the kind, the record id and
 * the number of child beds or runs. For each kind, a test creates rows through DBHelper's create
 * methods, which return the new row id. It then asserts the action bar title and some field texts,
 * that the edit menu starts the kind's form with the id, the title and the picture paths, and that
 * sharing writes a CSV holding only this record and its children. A decoy record with its own
 * child is often created first, so the checks show that the screen filters by outcrop, boring or
 * sample. Two tests page through beds and runs and check the toast at each end.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.opencsv.CSVReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: a file that is no image gives null
public class ViewAllActivityTest {
    /**
     * Writes through its own helper on the same application database that the activity reads.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * EXTRA_INT carries the record id cast to int, and BED_COUNT the number of child rows. Idling
     * lets posted work finish before the title check.
     */
    private ViewAllActivity open(String kind, long id, int children, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllActivity.class)
                .putExtra("item_id", kind).putExtra("EXTRA_INT", (int) id).putExtra("BED_COUNT", children);
        ViewAllActivity activity = Robolectric.buildActivity(ViewAllActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        return activity;
    }

    private String text(ViewAllActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * CURSOR_POSITION must equal the record id, and PROJECT_TITLE the kind's name.
     */
    private Intent edit(ViewAllActivity activity, Class<?> form, long id, String title) {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(form.getName(), next.getComponent().getClassName());
        assertEquals((int) id, next.getIntExtra("CURSOR_POSITION", -1));
        assertEquals(title, next.getStringExtra("PROJECT_TITLE"));
        return next;
    }

    /** Shares, waits for the notice, and reads back the one CSV file written for the table. */
    private List<String[]> share(ViewAllActivity activity, String table) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Waits until any toast appears, idling the main looper and sleeping 20 ms for up to 250
        // rounds, since the CSV is written in the background.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("File Found in FieldGeologist/CSV", ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/CSV")
                .listFiles((dir, name) -> name.startsWith(table + "_") && name.endsWith(".csv"));
        assertEquals(1, files.length);
        // readAll returns the header lines as well as the data rows, which the row counts in the
        // tests include.
        try (CSVReader reader = new CSVReader(new FileReader(files[0]))) {
            return reader.readAll();
        }
    }

    private void page(ViewAllActivity activity, int button, String toast, int lithology, String shown) {
        // The toast is checked after each click, and the lithology field shows which child is
        // current.
        activity.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(activity, lithology));
    }

    /** A stored picture whose file is there but holds no image. */
    private String notAnImage() throws IOException {
        // The same cache path is reused, so every call returns an equal string, which the picture
        // path lists compare against.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(file)) {
            out.write("field notes");
        }
        return file.getPath();
    }

    private long sedimentary(String name, String outcrop) {
        // The fourth argument is the outcrop, which the title shows and which links beds and
        // pictures to this record.
        return db.createSedimentry(name, "Hill", "Cliff", outcrop, "10", "20", "31N", "100", "1.5", "2.5", "notes", "pics", "s");
    }

    private void bed(String outcrop, String number, String lithology) {
        // Beds are linked by outcrop and numbered. The third argument is the lithology the screen
        // shows.
        db.createBeds(outcrop, number, lithology, "", "", "", "30", "120", "95", "2", "red", "fine", "1", "", "", "", "", "b");
    }

    private long core(String boring) {
        // The fifth argument is the boring id, which links runs and pictures and serves as the
        // screen's title.
        return db.createCores("P1", "I1", "B1", "Dam", boring, "210", "0", "30", "2", "NQ", "2020-01-01", "Ann", "", "", "", "", "", "c");
    }

    private void run(String boring, String number, String rockType) {
        // Runs are linked by boring id. The eighth argument is the rock type the screen shows.
        db.createRuns(boring, number, "1.5", "0", "1.5", "1.2", "80", rockType, "grey", "", "", "", "", "", "", "", "r");
    }

    @Test
    public void sedimentaryShowsItsOutcropEditsAndExportsItWithItsBeds() throws Exception {
        // The decoy outcrop B and its shale bed must not appear on A's screen or in A's export.
        sedimentary("Other", "B");
        bed("B", "1", "shale");
        long id = sedimentary("Sheet", "A");
        bed("A", "1", "sand");
        bed("A", "2", "clay");
        // One picture path leads to no file and another to a file that is no image. The screen
        // must still open, and the form must still receive both paths.
        db.createOutcropBitmaps("/nowhere/a.jpg", "A", "x");
        db.createOutcropBitmaps(notAnImage(), "A", "x");
        db.createBedBitmaps(notAnImage(), "A", "1", "x");
        ViewAllActivity activity = open("Sedimentary", id, 2, "A");
        assertEquals("Sheet", text(activity, R.id.sediF_rename));
        assertEquals("sand", text(activity, R.id.sediF_lothology));
        // The total shows the number of beds, which matches BED_COUNT here.
        assertEquals("2", text(activity, R.id.sediF_total));
        Intent form = edit(activity, AddActivity.class, id, "Sedimentary");
        // The paths are passed in insertion order whether or not they decode. The bed picture is
        // not part of this list.
        assertEquals(Arrays.asList("/nowhere/a.jpg", notAnImage()), form.getStringArrayListExtra("EXTRA_POSITION"));
        List<String[]> rows = share(activity, "sedimentary");
        // The five rows are the sedimentary header, the Sheet row, the beds header, then sand and
        // clay. The decoy's rows are left out.
        assertEquals(5, rows.size());
        assertEquals("Sheet", rows.get(1)[1]);
        assertEquals("bedlithology", rows.get(2)[3]);
        assertEquals("sand", rows.get(3)[3]);
        assertEquals("clay", rows.get(4)[3]);
    }

    @Test
    public void bedPagingStopsAtBothEnds() {
        long id = sedimentary("Sheet", "A");
        bed("A", "1", "sand");
        bed("A", "2", "clay");
        ViewAllActivity activity = open("Sedimentary", id, 2, "A");
        // Paging back from the first bed is refused with a toast, and the field keeps showing
        // sand.
        page(activity, R.id.sediF_previousBed, "No beds available", R.id.sediF_lothology, "sand");
        page(activity, R.id.sediF_nextBed, "Current bed :2", R.id.sediF_lothology, "clay");
        // Paging past the last bed is refused, and the field keeps showing clay and its number, 2.
        page(activity, R.id.sediF_nextBed, "No beds available", R.id.sediF_lothology, "clay");
        assertEquals("2", text(activity, R.id.sediF_present));
        page(activity, R.id.sediF_previousBed, "Current bed :1", R.id.sediF_lothology, "sand");
    }

    @Test
    public void coreLoggingShowsItsBoringEditsAndExportsItWithItsRuns() throws Exception {
        core("BH-0");
        run("BH-0", "1", "basalt");
        long id = core("BH-7");
        run("BH-7", "1", "granite");
        run("BH-7", "2", "gneiss");
        db.createRunBitmaps(notAnImage(), "BH-7", "1", "x");
        ViewAllActivity activity = open("Core Logging", id, 2, "BH-7");
        assertEquals("Dam", text(activity, R.id.coreF_project));
        assertEquals("granite", text(activity, R.id.runF_rocktype));
        edit(activity, CoreLoggingActivity.class, id, "Core Logging");
        List<String[]> rows = share(activity, "corelogging");
        // The five rows are the core header, the BH-7 row with the boring in column 5, the runs
        // header, then both runs with the rock type in column 8.
        assertEquals(5, rows.size());
        assertEquals("BH-7", rows.get(1)[5]);
        assertEquals("granite", rows.get(3)[8]);
        assertEquals("gneiss", rows.get(4)[8]);
    }

    @Test
    public void runPagingStopsAtBothEnds() {
        long id = core("BH-7");
        run("BH-7", "1", "granite");
        run("BH-7", "2", "gneiss");
        ViewAllActivity activity = open("Core Logging", id, 2, "BH-7");
        // Runs page like beds, with their own toasts at both ends.
        page(activity, R.id.coreF_previousBed, "No runs available", R.id.runF_rocktype, "granite");
        page(activity, R.id.coreF_nextBed, "Current run :2", R.id.runF_rocktype, "gneiss");
        page(activity, R.id.coreF_nextBed, "No runs available", R.id.runF_rocktype, "gneiss");
        page(activity, R.id.coreF_previousBed, "Current run :1", R.id.runF_rocktype, "granite");
    }

    private void outcropKind(String kind, String table, Class<?> form, int name, int rockType) throws Exception {
        long id = 0;
        // Only the record for the last outcrop, Y, is opened, so X acts as a decoy and id ends up
        // as Y's id.
        for (String outcrop : new String[]{"X", "Y"}) {
            // The 22 values feed both create methods in the same order. The last value is the
            // table name.
            String[] v = {"Sheet " + outcrop, "Hill", "Dyke", outcrop, "5", "6", "31N", "90", "1.5", "2.5", "notes",
                    "120", "basalt", "", "joints", "fresh", "30", "pics", "10", "N", "2", table};
            id = kind.equals("Igneous") ? db.createIgneous(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21])
                    : db.createMetamorphic(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21]);
        }
        db.createOutcropBitmaps("/nowhere/y1.jpg", "Y", "x");
        db.createOutcropBitmaps("/nowhere/y2.jpg", "Y", "x");
        db.createOutcropBitmaps(notAnImage(), "Y", "x");
        // BED_COUNT is 0 because these kinds have no child rows.
        ViewAllActivity activity = open(kind, id, 0, "Y");
        assertEquals("Sheet Y", text(activity, name));
        assertEquals("basalt", text(activity, rockType));
        Intent next = edit(activity, form, id, kind);
        assertEquals(Arrays.asList("/nowhere/y1.jpg", "/nowhere/y2.jpg", notAnImage()), next.getStringArrayListExtra("EXTRA_POSITION"));
        List<String[]> rows = share(activity, table);
        // The two rows are the header and the Y record only. Its column 0 holds the id and column
        // 4 the outcrop.
        assertEquals(2, rows.size());
        assertEquals(String.valueOf(id), rows.get(1)[0]);
        assertEquals("Y", rows.get(1)[4]);
    }

    @Test
    public void igneousShowsItsOutcropEditsAndExportsIt() throws Exception {
        outcropKind("Igneous", "igneous", IgneousActivity.class, R.id.igneousF_rename, R.id.igneousF_rocktype);
    }

    @Test
    public void metamorphicShowsItsOutcropEditsAndExportsIt() throws Exception {
        outcropKind("Metamorphic", "metamorphic", MetamorphicActivity.class, R.id.mataF_rename, R.id.mataF_rocktype);
    }

    @Test
    public void streamSedimentShowsItsSampleEditsWithItsTitleAndExportsIt() throws Exception {
        long id = 0;
        // The second sample's id is kept, and the title must show its sample S-2 rather than S-1.
        for (String sample : new String[]{"S-1", "S-2"}) {
            id = db.createStreamSediment("Sheet", "2020-01-01", "Valley", sample, "80", "31N", "90", "1.5", "2.5", "5",
                    "None", "", "Sand", "Steep", "Granite", "Coarse", "Few", "Forest", "final", "s");
        }
        ViewAllActivity activity = open("Stream Sediment", id, 0, "S-2");
        assertEquals("Steep", text(activity, R.id.streamF_banks));
        edit(activity, StreamActivity.class, id, "Stream Sediment");
        List<String[]> rows = share(activity, "streamSediment");
        assertEquals(2, rows.size());
        // Column 4 holds the sample, so only S-2 was exported.
        assertEquals("S-2", rows.get(1)[4]);
    }

    @Test
    public void alluvialSedimentShowsItsSampleEditsAndExportsIt() throws Exception {
        long id = 0;
        // As with the stream samples, the last created sample is the one opened.
        for (String sample : new String[]{"A-1", "A-2"}) {
            id = db.createAlluvialSediment("Sheet", "2020-01-01", "Plain", sample, "60", "31N", "90", "1.5", "2.5", "5",
                    "None", "", "Silt", "Schist", "final", "a");
        }
        ViewAllActivity activity = open("Alluvial Sediment", id, 0, "A-2");
        assertEquals("Plain", text(activity, R.id.alluF_stuarea));
        assertEquals("Schist", text(activity, R.id.alluF_rocktype));
        edit(activity, AlluvialActivity.class, id, "Alluvial Sediment");
        List<String[]> rows = share(activity, "alluvialSediment");
        assertEquals(2, rows.size());
        assertEquals("A-2", rows.get(1)[4]);
    }

    @Test
    public void structuralAnalysisShowsItsNameEditsAndExportsIt() throws Exception {
        db.createStructuralAnalysis("Fold", "31N", "90", "1.5", "2.5", "10", "20", "", "s");
        // The title shows the record's name, Fault, rather than the earlier Fold.
        long id = db.createStructuralAnalysis("Fault", "31N", "90", "1.5", "2.5", "45", "130", "notes", "s");
        ViewAllActivity activity = open("Structural Analysis", id, 0, "Fault");
        assertEquals("45", text(activity, R.id.structF_dip));
        edit(activity, StructuralActivity.class, id, "Structural Analysis");
        List<String[]> rows = share(activity, "structuralAnalysis");
        // The two rows are the header and the Fault row, with its name in column 1.
        assertEquals(2, rows.size());
        assertEquals("Fault", rows.get(1)[1]);
    }
}
