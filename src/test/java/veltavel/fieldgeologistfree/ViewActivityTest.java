/*
 * Drives the list screen for one kind of record through Robolectric: listing rows with their edit,
 * view and delete buttons, the new-record button, the two-record free limit, CSV export followed
 * by re-import, refused imports, and the settings menu. Each test writes rows straight into the
 * app database with seed, opens the screen with open, and checks the result with dump, which
 * compares table contents without ids. Imports skip the real file picker: importCsv answers the
 * picker's request with a content URI, and CsvProvider, registered in setUp, serves the file
 * behind that URI. Export and import work off the main thread or through posted tasks, so the
 * helpers idle the main looper or poll for a toast before asserting.
 */
package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    /**
     * Opened in setUp and used by seed, dump and the deletes in the export test.
     */
    private SQLiteDatabase db;

    /** Plays the file picker's document provider: a CSV file by its path. */
    public static class CsvProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "text/csv"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CsvProvider.class, "csvtest");
        db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void homeEntryListsRecordsWithEditViewAndDelete() {
        seed("structuralAnalysis", "A");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parts = main.findViewById(R.id.parts_list);
        // The list is found by its label, not by a fixed index, so reordering partNames does not
        // break the click.
        int position = Arrays.asList(main.partNames).indexOf("Structural Analysis");
        parts.performItemClick(parts.getChildAt(position), position, position);
        // Builds the list screen from the intent MainActivity actually started, so the extras
        // under test are the ones the home list sets.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ViewActivity.ViewHolder row = row(view, 0);
        assertEquals("Dip :", row.list_outcop_head.getText().toString());
        assertEquals("dipA", row.headind.getText().toString());
        assertEquals("strikeA", row.localityy.getText().toString());
        row.listEdit.performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(StructuralActivity.class.getName(), edit.getComponent().getClassName());
        // 1 is the seeded row's id, because a single insert into an empty table takes id 1, and
        // the edit and view intents carry the record id rather than the list position.
        assertEquals(1, edit.getIntExtra("CURSOR_POSITION", -1));
        row.listView.performClick();
        Intent detail = shadowOf(view).getNextStartedActivity();
        assertEquals(ViewAllActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("EXTRA_INT", -1));

        // Deleting the only row must empty the adapter, show oppsView and remove the row from the
        // table as well.
        row.listDelete.performClick();
        confirm("Are you sure you want to delete this item?");
        assertEquals("Item Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, view.contentAdapter.getItemCount());
        assertEquals(View.VISIBLE, view.oppsView.getVisibility());
        assertEquals(0, dump("structuralAnalysis").size());
    }

    @Test
    public void newRecordFromEmptyListAndFreeLimitRefusesThird() {
        ViewActivity view = open("Stream Sediment");
        assertEquals(View.VISIBLE, view.newProjectButton.getVisibility());
        view.newProjectButton.performClick();
        Intent form = shadowOf(view).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Stream Sediment", form.getStringExtra("item_id"));

        seed("streamSediment", "A");
        seed("streamSediment", "B");
        view = open("Stream Sediment");
        shadowOf(view).clickMenuItem(R.id.action_add);
        // "Watch Video": the ads stand-in never loads an ad, so no reward and the limit stays
        confirm("Only two outcrops allowed for free version. To add more outcrops, Watch ad Video ");
        assertEquals("The rewarded ad wasn't ready yet. Try again later", ShadowToast.getTextOfLatestToast());
        // getInt defaults to 2, so this passes whether the key is absent or still holds 2, as long
        // as no reward raised it.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(view).getInt("StreamSedimentRW", 2));
        shadowOf(view).clickMenuItem(R.id.action_add);
        // With the limit unchanged, a second add opens no form.
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void exportThenImportGivesTheSameValues() throws Exception {
        // Each parent row is linked to its children through the overriding column: outcropname for
        // sedimentary and beds, boringId for corelogging and runs. This lets the export pick up
        // child rows.
        seed("sedimentary", "A", "outcropname", "OutA");
        seed("beds", "A", "outcropname", "OutA");
        seed("sedimentary", "B", "outcropname", "OutB");
        seed("beds", "B", "outcropname", "OutB");
        seed("corelogging", "A", "boringId", "BorA");
        seed("runs", "A", "boringId", "BorA");
        seed("runs", "A2", "boringId", "BorA");
        seed("corelogging", "B", "boringId", "BorB");
        seed("runs", "B", "boringId", "BorB");
        seed("structuralAnalysis", "A");
        // The comma and embedded double quote check that quoting survives the export and import
        // round trip.
        seed("structuralAnalysis", "B", "notes", "folded, 2\" wide");
        String[][] kinds = {{"Sedimentary", "sedimentary", "beds"}, {"Core Logging", "corelogging", "runs"},
                {"Structural Analysis", "structuralAnalysis"}};
        ViewActivity view = null;
        for (String[] kind : kinds) {
            List<List<String>> expected = new ArrayList<>();
            for (int i = 1; i < kind.length; i++) {
                List<String> rows = dump(kind[i]);
                expected.add(new ArrayList<>(rows));
                // For example, structural dump [A, B] becomes the expectation [A, A, B]. Row 1
                // survives the delete below, and the import then appends both exported rows after
                // it.
                expected.get(i - 1).addAll(0, rows.subList(0, 1)); // the first row stays in place
            }
            File csv = export(open(kind[0]), kind[1]);
            for (int i = 1; i < kind.length; i++) {
                // Keeping id 1 shows that the import appends to what is there rather than
                // replacing the table. Child tables lose their extra rows too.
                db.delete(kind[i], "id > 1", null);
            }
            view = open(kind[0]);
            importCsv(view, csv);
            for (int i = 1; i < kind.length; i++) {
                // dump leaves out ids, so the new ids the imported rows receive do not affect the
                // comparison. The table name labels any failure.
                assertEquals(kind[i], expected.get(i - 1), dump(kind[i]));
            }
        }
        // the structural list after the import: rows A, A, B, each with its own dip and strike
        assertEquals(3, view.contentAdapter.getItemCount());
        // Position 2 is the imported B row. Binding it shows that each row's own dip and strike
        // are displayed.
        assertEquals("dipB", row(view, 2).headind.getText().toString());
        assertEquals("strikeB", row(view, 2).localityy.getText().toString());
    }

    @Test
    public void importOfAnotherKindIsRefused() throws Exception {
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "structuralAnalysis_1.csv");
        try (FileWriter out = new FileWriter(csv)) {
            // The last column names structuralAnalysis, which the Stream Sediment screen must
            // refuse.
            out.write("\"id\",\"name\",\"structuralAnalysis\"\n\"1\",\"x\",\"structuralAnalysis\"\n");
        }
        seed("streamSediment", "A");
        ActivityController<ViewActivity> stream = Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("item_id", "Stream Sediment")).setup();
        importCsv(stream.get(), csv);
        assertEquals("Not imported. Import from same outcrop type", ShadowToast.getTextOfLatestToast());
        // Only the seeded stream row is left, so the refused file wrote nothing to either table.
        assertEquals(1, dump("streamSediment").size() + dump("structuralAnalysis").size());
        // the screen's own record stays listed
        assertEquals(1, stream.get().ids.size());

        // an empty file names no kind
        new FileWriter(csv).close();
        importCsv(open("Structural Analysis"), csv);
        assertEquals("File not Supported", ShadowToast.getTextOfLatestToast());

        // a file cut off inside a quoted value: the import stops and leaves the database free
        try (FileWriter out = new FileWriter(csv)) {
            out.write("\"id\",\"name\",\"structuralAnalysis\"\n\"1\",\"x");
        }
        importCsv(open("Structural Analysis"), csv);
        // The cut-off quoted value makes parsing fail partway through. The shared helper's
        // database must not be left inside an open transaction.
        assertFalse(ViewActivity.dbHelper.getWritableDatabase().inTransaction());
    }

    @Test
    public void settingsMenuOpensSettings() {
        ViewActivity view = open("Igneous");
        shadowOf(view).clickMenuItem(R.id.action_settings);
        assertEquals(SeetingsActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup runs create, start and resume, so menus and the list are ready when the test gets the
     * activity back.
     */
    static ViewActivity open(String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("item_id", kind);
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    /**
     * Creates and binds a holder directly with view type 0, so any position can be read whether or
     * not the RecyclerView has laid it out.
     */
    static ViewActivity.ViewHolder row(ViewActivity view, int position) {
        RecyclerView list = view.findViewById(R.id.view_recyclerView);
        ViewActivity.ViewHolder holder = view.contentAdapter.createViewHolder(list, 0);
        view.contentAdapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Idling the main looper after the positive click runs work posted from the click, such as the
     * ad load callback and its toast, before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counting toasts first lets the loop wait for a new one. It idles the main looper and sleeps
     * 20 ms for up to 250 rounds, about 5 seconds, until the export posts its toast.
     */
    private static File export(ViewActivity view, String table) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        shadowOf(view).clickMenuItem(R.id.action_exportV);
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("File Found in FieldGeologist/CSV", ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/CSV")
                .listFiles((dir, name) -> name.startsWith(table + "_"));
        assertEquals(1, files.length);
        return files[0];
    }

    private static void importCsv(ViewActivity view, File csv) {
        shadowOf(view).clickMenuItem(R.id.action_import);
        ShadowActivity.IntentForResult picker = shadowOf(view).getNextStartedActivityForResult();
        // 123 is the request code the screen uses for the picker. The result below is delivered
        // against that request.
        assertEquals(123, picker.requestCode);
        Uri uri = Uri.parse("content://csvtest" + csv.getAbsolutePath());
        shadowOf(view).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row whose every column holds its name + suffix, the last one its table's name. */
    private void seed(String table, String suffix, String... link) {
        // LIMIT 0 returns no rows but still reports the column names.
        Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        String[] columns = c.getColumnNames();
        c.close();
        ContentValues values = new ContentValues();
        // Column 0, the id, is skipped so the database assigns it. For example, a column dip with
        // suffix A gets "dipA", while the last column gets the table name.
        for (int i = 1; i < columns.length; i++) {
            values.put(columns[i], i == columns.length - 1 ? table : columns[i].trim() + suffix);
        }
        // Only the first name and value pair is used, and it overrides that column's generated
        // value.
        if (link.length > 0) {
            values.put(link[0], link[1]);
        }
        db.insert(table, null, values);
    }

    /** Each row's values but the id and the last column (the table's name). */
    private List<String> dump(String table) {
        List<String> rows = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM " + table + " ORDER BY id", null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // Skips column 0 (the id) and the last column. Each value is followed by '|', so two
            // columns holding dipA and strikeA give "dipA|strikeA|".
            for (int i = 1; i < c.getColumnCount() - 1; i++) {
                row.append(c.getString(i)).append('|');
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }
}
