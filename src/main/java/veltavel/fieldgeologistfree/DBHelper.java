/*
 * Keeps the app's field records in one local SQLite database and gives the rest of the program one
 * insert, update or delete method per kind of record. Each table's column names are string
 * constants used both in the CREATE TABLE text and as ContentValues keys, so a column name has to
 * match in both places. Every data method opens the database through getWritableDatabase, which on
 * first use runs onCreate or onUpgrade, then returns a row id or a row count. Child rows (beds,
 * runs, pictures) are tied to their parent only by shared text values such as outcrop name, boring
 * id and bed or run number, with no foreign keys.
 */
package veltavel.fieldgeologistfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Extends SQLiteOpenHelper, so Android opens the file named by DATABASE_NAME and picks between
 * onCreate and onUpgrade by comparing the schema version stored in that file with
 * DATABASE_VERSION.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Database Version
    private  static final int DATABASE_VERSION = 11;

    // Database Name
    private static final String DATABASE_NAME = "fieldGeologistfree";


    /**
     * Primary-key column shared by every table created here (the notifications key string is the
     * same "id"). Declared INTEGER PRIMARY KEY, so it aliases the rowid and SQLite assigns it
     * whenever an insert leaves it out, which every create method does. deleteToDo depends on
     * every table having a column with exactly this name.
     */
    private static final String KEY_ID = "id";
    /**
     * Columns of the app-stats table; all three are stored as the caller's strings, and
     * updateAppStats rewrites all three at once.
     */
    private static final String KEY_Stats = "status";
    private static final String KEY_Rdate = "rupdate";
    private static final String KEY_Intime = "intime";


    private static final String TABLE_AppStats = "appstats";
    /**
     * Built as a single status row: updateAppStats only ever writes the row with id 1, so the
     * table holds one useful record once createAppStats has inserted into the empty table.
     */
    private static final String CREATE_TABLE_AppStats = "CREATE TABLE IF NOT EXISTS "
            + TABLE_AppStats + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Stats + " TEXT,"
            + KEY_Rdate + " TEXT," + KEY_Intime + " TEXT)";

    // Notification table name
    private static final String TABLE_NOTIFICATIONS = "notifications";

    // NOtification Table Columns names
    private static final String KEY_NOTIF_ID = "id";
    /**
     * Same column string "date" as KEY_Date; the two live in different tables, so they do not
     * clash.
     */
    private static final String KEY_NOTIF_Date = "date";
    private static final String KEY_NOTIF_Title = "title";
    private static final String KEY_NOTIF_Title2 = "title2";
    private static final String KEY_NOTIF_Content = "content";
    private static final String KEY_NOTIF_Category = "category";
    private static final String KEY_NOTIF_Link = "link";
    /**
     * Seven TEXT columns plus the id. createNotifications is the only writer here; a single
     * notification row can be removed only through deleteToDo with this table's name.
     */
    private static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NOTIFICATIONS + "(" + KEY_NOTIF_ID + " INTEGER PRIMARY KEY," + KEY_NOTIF_Date + " TEXT,"
            + KEY_NOTIF_Title + " TEXT," + KEY_NOTIF_Title2 + " TEXT," + KEY_NOTIF_Content + " TEXT,"
            + KEY_NOTIF_Category + " TEXT," + KEY_NOTIF_Link + " TEXT)";


    /**
     * The table name and its last column (KEY_Sedimentary) are the same string; SQLite allows a
     * column to share its table's name, so both constants resolve to "sedimentary".
     */
    private static final String TABLE_Sedimentary = "sedimentary";
    private static final String KEY_Name = "name";
    private static final String KEY_Locality = "locality";
    private static final String KEY_OutcropType = "outcroptype";
    private static final String KEY_OutcropName = "outcropname";
    private static final String KEY_OutcropHeight = "outcropheight";
    private static final String KEY_OutcropWidth = "outcropwidth";
    private static final String KEY_Zone = "zone";
    private static final String KEY_Elevation = "elevation";
    private static final String KEY_Latitude = "latitude";
    private static final String KEY_Longitude = "longitude";

    /**
     * Notes column reused by the igneous, metamorphic, stream sediment and alluvial sediment
     * tables, so one constant controls that column name in five schemas.
     */
    private static final String KEY_OutcropNotes = "outcropnotes";
    /**
     * Picture-notes column that exists only in the sedimentary table.
     */
    private static final String KEY_OutcropPicNotes = "outcroppicnotes";
    private static final String KEY_Sedimentary = "sedimentary";

    /**
     * Fourteen columns, all TEXT, so height, width, elevation and coordinates are stored exactly
     * as the strings callers pass; comparing or sorting them as numbers in SQL would need a CAST,
     * because "100" sorts before "9" as text.
     */
    private static final String CREATE_TABLE_Sedimentary = "CREATE TABLE IF NOT EXISTS "
            + TABLE_Sedimentary + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Name +" TEXT," + KEY_Locality
            +" TEXT," + KEY_OutcropType + " TEXT," + KEY_OutcropName + " TEXT," + KEY_OutcropHeight + " TEXT,"
            + KEY_OutcropWidth + " TEXT," + KEY_Zone + " TEXT," + KEY_Elevation
            + " TEXT," + KEY_Latitude + " TEXT," + KEY_Longitude + " TEXT,"
            + KEY_OutcropNotes + " TEXT," + KEY_OutcropPicNotes + " TEXT,"
            + KEY_Sedimentary + " TEXT)";


    /**
     * Each bed row refers to its outcrop by the outcropname text, not by the outcrop's id, so
     * renaming an outcrop leaves its beds pointing at the old name.
     */
    private static final String TABLE_Beds = "beds";
    private static final String KEY_BedNumber = "bednumber";
    private static final String KEY_BedLithology = "bedlithology";
    private static final String KEY_BedLithologyOther = "bedlithologyother";
    private static final String KEY_Fossil = "fossil";
    private static final String KEY_FossilOther = "fossilother";
    private static final String KEY_BedDipReading = "dipreading";
    private static final String KEY_BedStrikeReading = "strikereading";
    private static final String KEY_BedElevation = "bedelevation";
    private static final String KEY_BedThickness = "bedthickness";
    private static final String KEY_BedColour = "bedcolour";
    private static final String KEY_BedTexture = "bedtexture";
    /**
     * Column string is "bednumbersamplecollected"; raw SQL against the beds table must use that
     * spelling.
     */
    private static final String KEY_BedNumberSamplecollected = "bednumbersamplecollected";
    private static final String KEY_BedNotes = "bednotes";
    private static final String KEY_BedStructure = "bedstructure";
    private static final String KEY_BedStructureOther = "bedstructureother";
    private static final String KEY_BedPictureDescription = "bedpicturedescription";
    private static final String KEY_Beds = "beds";
    /**
     * bedelevation is the only non-TEXT column in the whole schema. Its INTEGER affinity converts
     * what createBeds passes: "120" is stored as integer 120, "12.5" as real 12.5, and "abc" stays
     * text. Rows are identified for updates by bednumber together with outcropname, not by id.
     */
    private static final String CREATE_TABLE_Beds = "CREATE TABLE IF NOT EXISTS "
            + TABLE_Beds + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_OutcropName + " TEXT,"
            + KEY_BedNumber + " TEXT,"+ KEY_BedLithology + " TEXT," + KEY_BedLithologyOther + " TEXT,"
            + KEY_Fossil + " TEXT," + KEY_FossilOther + " TEXT,"+ KEY_BedDipReading + " TEXT,"
            + KEY_BedStrikeReading + " TEXT," + KEY_BedElevation + " INTEGER,"
            + KEY_BedThickness + " TEXT,"+ KEY_BedColour + " TEXT,"
            + KEY_BedTexture + " TEXT," + KEY_BedNumberSamplecollected + " TEXT,"
            + KEY_BedNotes + " TEXT," + KEY_BedStructure + " TEXT,"
            + KEY_BedStructureOther + " TEXT," + KEY_BedPictureDescription + " TEXT,"
            + KEY_Beds + " TEXT)";

    /**
     * A run row belongs to a core log through the boringId text, the same column the core logging
     * and run bitmap tables carry.
     */
    private static final String TABLE_Runs = "runs";
    private static final String KEY_BoringId = "boringId";
    private static final String KEY_RunNumber = "runNumber";
    private static final String KEY_RunLength = "runLength";
    private static final String KEY_DepthRangeFrom = "depthRangeFrom";
    private static final String KEY_DepthRangeTo= "depthRangeTo";
    private static final String KEY_Rqd = "rqd";
    private static final String KEY_RqdPercent = "rqdPercent";
    /**
     * Column string is "rockType", unlike KEY_RockType ("outcroprocktype") used by the outcrop and
     * sediment tables, so the two constants are not interchangeable in queries.
     */
    private static final String KEY_RunsRockType = "rockType";
    private static final String KEY_Color = "color";
    private static final String KEY_MineralogyGrainSizeTexture = "mineralogyGrainSizeTexture";
    private static final String KEY_Bedding = "bedding";
    private static final String KEY_Fractures = "fractures";
    private static final String KEY_SizeRangeofPieces = "sizeRangeofPieces";
    private static final String KEY_Hardness = "hardness";
    /**
     * Column string is "weathering"; createRuns and updateRuns write it through this constant.
     */
    private static final String KEY_Eeathering = "weathering";
    private static final String KEY_AdditionalComments = "additionalComments";
    private static final String KEY_Runs = "runs";

    /**
     * Eighteen columns, all TEXT, including depths, run length and RQD values, which are kept as
     * the caller's strings. Updates find a run by runNumber plus boringId, and deleteRuns clears
     * every run of one boring.
     */
    private static final String CREATE_TABLE_Runs = "CREATE TABLE IF NOT EXISTS "
            + TABLE_Runs + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_BoringId + " TEXT,"
            + KEY_RunNumber + " TEXT,"+ KEY_RunLength + " TEXT," + KEY_DepthRangeFrom + " TEXT,"
            + KEY_DepthRangeTo+ " TEXT," + KEY_Rqd + " TEXT,"+ KEY_RqdPercent + " TEXT,"
            + KEY_RunsRockType + " TEXT," + KEY_Color + " TEXT,"
            + KEY_MineralogyGrainSizeTexture + " TEXT,"+ KEY_Bedding + " TEXT,"
            + KEY_Fractures + " TEXT," + KEY_SizeRangeofPieces + " TEXT,"
            + KEY_Hardness + " TEXT," + KEY_Eeathering + " TEXT,"
            + KEY_AdditionalComments + " TEXT," + KEY_Runs + " TEXT)";




    //Igneous Table
    private static final String TABLE_Igneous = "igneous";

    private static final String KEY_OutcropStrike = "outcropstrike";
    private static final String KEY_RockType = "outcroprocktype";
    /**
     * The column string is "outcroptypeother", so raw SQL against the igneous and metamorphic
     * tables must use that spelling, not one built from "rocktype".
     */
    private static final String KEY_RockTypeOther = "outcroptypeother";
    private static final String KEY_OutcropStructure = "outcropstructure";
    private static final String KEY_RockTypeNotes = "rocktypenotes";
    private static final String KEY_OutcropDip = "outcropdip";
    private static final String KEY_PicsDescription = "outcroppicsdescription";
    private static final String KEY_OutcropPlunge = "outcropplunge ";
    private static final String KEY_OutcropDirection = "outcropdirection";
    private static final String KEY_OutcropNumberSamplecollected = "outcropnumbersamplecollected";
    private static final String KEY_Igneous = "igneous";
    /**
     * The first twelve columns (id through outcropnotes) are the same set the sedimentary table
     * starts with; the rest hold rock type, structural readings and sample count. The metamorphic
     * table has this exact column list except for its last column, so a column change here usually
     * has to be repeated there.
     */
    private static final String CREATE_TABLE_Igneous = "CREATE TABLE IF NOT EXISTS "
            + TABLE_Igneous + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Name +" TEXT," + KEY_Locality
            +" TEXT," + KEY_OutcropType + " TEXT," + KEY_OutcropName + " TEXT," + KEY_OutcropHeight + " TEXT,"
            + KEY_OutcropWidth + " TEXT," + KEY_Zone + " TEXT," + KEY_Elevation
            + " TEXT," + KEY_Latitude + " TEXT," + KEY_Longitude + " TEXT,"
            + KEY_OutcropNotes + " TEXT,"+ KEY_RockType + " TEXT," + KEY_RockTypeOther + " TEXT,"
            + KEY_RockTypeNotes + " TEXT," + KEY_OutcropDip + " TEXT," + KEY_OutcropStrike + " TEXT,"
            + KEY_PicsDescription + " TEXT," + KEY_OutcropStructure + " TEXT," + KEY_OutcropPlunge + " TEXT,"
            + KEY_OutcropDirection + " TEXT," + KEY_OutcropNumberSamplecollected + " TEXT,"
            + KEY_Igneous + " TEXT)";

    //Metamorphic Table
    private static final String TABLE_Metamorphic = "metamorphic";
    /**
     * Last column of the metamorphic table, the only column that differs from the igneous layout.
     */
    private static final String KEY_Metamorphic = "metamorphic";
    /**
     * Same twenty-three columns as the igneous table, built from the same constants, with
     * KEY_Metamorphic as the final column.
     */
    private static final String CREATE_TABLE_Metamorphic = "CREATE TABLE IF NOT EXISTS "
            + TABLE_Metamorphic + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Name +" TEXT," + KEY_Locality
            +" TEXT," + KEY_OutcropType + " TEXT," + KEY_OutcropName + " TEXT," + KEY_OutcropHeight + " TEXT,"
            + KEY_OutcropWidth + " TEXT," + KEY_Zone + " TEXT," + KEY_Elevation
            + " TEXT," + KEY_Latitude + " TEXT," + KEY_Longitude + " TEXT,"
            + KEY_OutcropNotes + " TEXT,"+ KEY_RockType + " TEXT," + KEY_RockTypeOther + " TEXT,"
            + KEY_RockTypeNotes + " TEXT," + KEY_OutcropDip + " TEXT," + KEY_OutcropStrike + " TEXT,"
            + KEY_PicsDescription + " TEXT," + KEY_OutcropStructure + " TEXT," + KEY_OutcropPlunge + " TEXT,"
            + KEY_OutcropDirection + " TEXT," + KEY_OutcropNumberSamplecollected + " TEXT,"
            + KEY_Metamorphic+" TEXT)";


    //Stream Sediment Table
    private static final String TABLE_StreamSediment = "streamSediment";
    /**
     * Shared by the stream and alluvial sediment tables for the sampling date, kept as text.
     */
    private static final String KEY_Date = "date";
    private static final String KEY_StudyArea = "studyarea";
    private static final String KEY_SampleNumber = "samplenumber";
    /**
     * Column string is "seivemesh"; both sediment tables use this spelling.
     */
    private static final String KEY_SeiveMesh = "seivemesh";
    private static final String KEY_PointPrecision = "pointprecision ";
    private static final String KEY_Contamination = "contamination";
    private static final String KEY_ContaminationNotes = "contaminationnotes";
    private static final String KEY_SampleNature = "samplenature";
    private static final String KEY_BanksNature = "banksnature";
    private static final String KEY_TextureSample = "texturesample";
    private static final String KEY_LateriticGranules = "lateriticgranules";
    private static final String KEY_Environment = "environment";
    private static final String KEY_StreamSediment = "streamSediment";
    /**
     * Twenty-one columns, all TEXT. The sample's rock type goes into the outcroprocktype column
     * and its notes into outcropnotes, reusing the outcrop constants rather than sediment-specific
     * ones.
     */
    private static final String CREATE_TABLE_StreamSediment = "CREATE TABLE IF NOT EXISTS "
            + TABLE_StreamSediment + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_Name + " TEXT,"
            + KEY_Date + " TEXT,"+ KEY_StudyArea + " TEXT," + KEY_SampleNumber + " TEXT,"
            + KEY_SeiveMesh + " TEXT," + KEY_Zone + " TEXT,"+ KEY_Elevation + " TEXT,"
            + KEY_Latitude + " TEXT," + KEY_Longitude + " TEXT,"
            + KEY_PointPrecision + " TEXT," + KEY_Contamination + " TEXT,"
            + KEY_ContaminationNotes + " TEXT," + KEY_SampleNature + " TEXT,"
            + KEY_BanksNature + " TEXT," + KEY_RockType + " TEXT,"
            + KEY_TextureSample + " TEXT," + KEY_LateriticGranules + " TEXT,"
            + KEY_Environment + " TEXT," + KEY_OutcropNotes + " TEXT," + KEY_StreamSediment + " TEXT)";


    //Alluvial Sediment Table
    private static final String TABLE_AlluvialSediment= "alluvialSediment";
    private static final String KEY_AlluvialSediment= "alluvialSediment";
    /**
     * Seventeen columns: the stream sediment layout without banksnature, texturesample,
     * lateriticgranules and environment, ending in its own alluvialSediment column.
     */
    private static final String CREATE_TABLE_AlluvialSediment = "CREATE TABLE IF NOT EXISTS "
            + TABLE_AlluvialSediment + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_Name + " TEXT,"
            + KEY_Date + " TEXT,"+ KEY_StudyArea + " TEXT," + KEY_SampleNumber + " TEXT,"
            + KEY_SeiveMesh + " TEXT," + KEY_Zone + " TEXT,"+ KEY_Elevation + " TEXT,"
            + KEY_Latitude + " TEXT," + KEY_Longitude + " TEXT,"
            + KEY_PointPrecision + " TEXT," + KEY_Contamination + " TEXT,"
            + KEY_ContaminationNotes + " TEXT," + KEY_SampleNature + " TEXT,"
            + KEY_RockType + " TEXT," + KEY_OutcropNotes + " TEXT," + KEY_AlluvialSediment + " TEXT)";


    //Outcrop Bitmaps Table
    private static final String TABLE_OutcropBitmaps= "outcropbitmaps";
    /**
     * Holds the picture number within an outcrop; together with outcropname it is the pair
     * upDateOutcropBitmaps matches on.
     */
    private static final String KEY_OutcropPictures = "outcroppictures";
    private static final String KEY_OutcropBitmaps = "outcropbitmaps";
    /**
     * One row per outcrop picture. The picture itself is kept in the outcropbitmaps TEXT column as
     * a string the caller has already prepared, and the row is found again by outcropname plus
     * picture number.
     */
    private static final String CREATE_TABLE_OutcropBitmaps = "CREATE TABLE IF NOT EXISTS "
            + TABLE_OutcropBitmaps + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_OutcropPictures + " TEXT,"
            + KEY_OutcropName + " TEXT," + KEY_OutcropBitmaps + " TEXT)";



    //Bed Bitmaps Table
    private static final String TABLE_BedBitmaps= "bedbitmaps";
    private static final String KEY_BedPictures = "bedpictures";
    private static final String KEY_BedBitmaps = "bedbitmaps";
    /**
     * One row per bed picture, linked to its bed only by outcropname plus bednumber, and to a
     * single picture by bedpictures.
     */
    private static final String CREATE_TABLE_BedBitmaps = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BedBitmaps + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_BedPictures + " TEXT,"
            + KEY_OutcropName + " TEXT,"+ KEY_BedNumber + " TEXT," + KEY_BedBitmaps + " TEXT)";



    //Core Logging Table
    private static final String TABLE_CoreLogging= "corelogging";
    private static final String KEY_Psn = "psn";
    private static final String KEY_Pin = "pin";
    private static final String KEY_Bin = "bin";
    private static final String KEY_Project = "project";
    private static final String KEY_SurfaceElevation = "surfaceElevation";
    private static final String KEY_DepthFrom = "depthFrom";
    private static final String KEY_DepthTo = "depthTo";
    private static final String KEY_NumberofRuns = "numberofRuns";
    private static final String KEY_CoreSize = "coreSize";
    private static final String KEY_DateEvaluated = "dateEvaluated";
    private static final String KEY_Evaluator = "evaluator";
    private static final String KEY_TopofRock = "topofRock";
    private static final String KEY_TopofRockDepth = "topofRockDepth";
    private static final String KEY_TopofSoundRock = "topofSoundRock";
    private static final String KEY_TopofSoundRockDepth = "topofSoundRockDepth";
    /**
     * Column string is "comments"; no other table here uses that column name.
     */
    private static final String KEY_Ccomments = "comments";
    private static final String KEY_CoreLogging = "corelogging";
    /**
     * Nineteen TEXT columns. boringId is the value that links a core log to its runs and run
     * pictures, so changing it on a core log does not carry over to those rows.
     */
    private static final String CREATE_TABLE_CoreLogging = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CoreLogging + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_Psn + " TEXT,"
            + KEY_Pin + " TEXT,"+ KEY_Bin + " TEXT," + KEY_Project + " TEXT,"
            + KEY_BoringId + " TEXT," + KEY_SurfaceElevation + " TEXT,"+ KEY_DepthFrom + " TEXT,"
            + KEY_DepthTo + " TEXT," + KEY_NumberofRuns + " TEXT,"
            + KEY_CoreSize + " TEXT," + KEY_DateEvaluated + " TEXT,"
            + KEY_Evaluator + " TEXT," + KEY_TopofRock + " TEXT,"
            + KEY_TopofRockDepth + " TEXT," + KEY_TopofSoundRock + " TEXT,"
            + KEY_TopofSoundRockDepth + " TEXT," + KEY_Ccomments + " TEXT," + KEY_CoreLogging + " TEXT)";


    //Run Bitmaps Table
    private static final String TABLE_RunBitmaps= "runbitmaps";
    /**
     * Column string is just "pictures"; it holds the picture number within a run.
     */
    private static final String KEY_RunPictures = "pictures";
    private static final String KEY_RunBitmaps = "runbitmaps";
    /**
     * One row per run picture, tied to its run by boringId plus runNumber; deleteRunBitmaps
     * removes all pictures of a boring at once.
     */
    private static final String CREATE_TABLE_RunBitmaps = "CREATE TABLE IF NOT EXISTS "
            + TABLE_RunBitmaps + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_RunPictures + " TEXT,"
            + KEY_BoringId + " TEXT,"+ KEY_RunNumber + " TEXT," + KEY_RunBitmaps + " TEXT)";

    //Structural Analysis Table
    private static final String TABLE_StructuralAnalysis = "structuralAnalysis";
    private static final String KEY_Dip = "dip";
    private static final String KEY_Strike = "strike";
    private static final String KEY_Notes = "notes";
    private static final String KEY_StructuralAnalysis = "structuralAnalysis";
    /**
     * The only table onUpgrade creates, so devices moving up from an older schema get it there. IF
     * NOT EXISTS makes the statement a no-op when the table is already present.
     */
    private static final String CREATE_TABLE_StructuralAnalysis = "CREATE TABLE IF NOT EXISTS "
            + TABLE_StructuralAnalysis + "(" + KEY_ID + " INTEGER PRIMARY KEY," +  KEY_Name + " TEXT,"
            + KEY_Zone + " TEXT,"+ KEY_Elevation + " TEXT," + KEY_Latitude + " TEXT,"
            + KEY_Longitude + " TEXT," + KEY_Dip + " TEXT,"+ KEY_Strike+ " TEXT,"
            + KEY_Notes + " TEXT," + KEY_StructuralAnalysis + " TEXT)";


    private static final String TABLE_BitmapProject= "bitmapparent";

    /**
     * The null CursorFactory selects Android's default cursors. The constructor does not open the
     * file; that happens on the first getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs once, when the database file has no schema yet, and creates all fourteen tables.
        // The order carries no meaning because no table references another through constraints.
        db.execSQL(CREATE_TABLE_Sedimentary);
        db.execSQL(CREATE_TABLE_Beds);
        db.execSQL(CREATE_TABLE_Runs);
        db.execSQL(CREATE_TABLE_Igneous);
        db.execSQL(CREATE_TABLE_Metamorphic);
        db.execSQL(CREATE_TABLE_StreamSediment);
        db.execSQL(CREATE_TABLE_AlluvialSediment);
        db.execSQL(CREATE_TABLE_OutcropBitmaps);
        db.execSQL(CREATE_TABLE_BedBitmaps);
        db.execSQL(CREATE_TABLE_CoreLogging);
        db.execSQL(CREATE_TABLE_RunBitmaps);
        db.execSQL(CREATE_TABLE_AppStats);
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        db.execSQL(CREATE_TABLE_StructuralAnalysis);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same statement for any version jump, for example 9 to 11 or 10 to 11, since
        // oldVersion and newVersion are not consulted. Existing tables and their rows stay as they
        // are.
        db.execSQL(CREATE_TABLE_StructuralAnalysis);
    }

    public long createSedimentry(String name, String locality, String outcroptype, String outcropname,
                                 String outcropheight, String outcropwidth, String zone, String elevation,
                                 String latitude, String longitude, String outcropnotes, String outcroppicnotes, String sedimentary){
        // SQLiteOpenHelper caches the opened database, so this call returns the same instance on
        // later calls, and only the first call in a process may trigger onCreate or onUpgrade.
        // None of the methods here close it.
        SQLiteDatabase db = this.getWritableDatabase();
        // Keys are the column constants, so the order of the put calls has no effect on the SQL. A
        // null argument is stored as SQL NULL.
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcroptype);
        cV.put(KEY_OutcropName, outcropname);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_OutcropPicNotes, outcroppicnotes);
        cV.put(KEY_Sedimentary, sedimentary);

        // The nullColumnHack argument can be null because the values are never empty. The result
        // is the new row's id, or -1 when SQLite rejects the insert.
        return db.insert(TABLE_Sedimentary, null, cV);

    }

    /**
     * Rewrites all thirteen data columns of one row, so a caller changing a single field must
     * still pass the current values of the others, or they are overwritten with what it passes,
     * including NULL.
     */
    public long updateSedimentry(String name, String locality, String outcroptype, String outcropname,
                                 String outcropheight, String outcropwidth, String zone, String elevation,
                                 String latitude, String longitude, String outcropnotes, String outcroppicnotes, String sedimentary, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcroptype);
        cV.put(KEY_OutcropName, outcropname);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_OutcropPicNotes, outcroppicnotes);
        cV.put(KEY_Sedimentary, sedimentary);

        // The id is bound as text. The INTEGER affinity of id converts it for the comparison, so
        // "7" matches row 7. A missing id returns 0 and inserts nothing.
        return db.update(TABLE_Sedimentary, cV, "id = ?", new String[] {id});

    }

    /**
     * Inserts one bed with eighteen values. bedelevation goes through the INTEGER affinity
     * described at the table definition; the rest stay text.
     */
    public long createBeds(String outcropname, String bednumber, String bedlithology, String bedlithologyother,
                           String fossil, String fossilother, String dipreading, String strikereading,
                           String bedelevation, String bedthickness, String bedcolour, String bedtexture,
                           String bednumbersamplecollected, String bednotes, String bedstructure, String bedstructureother,
                           String bedpicturedescription, String beds){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_OutcropName, outcropname);
        cV.put(KEY_BedNumber, bednumber);
        cV.put(KEY_BedLithology, bedlithology);
        cV.put(KEY_BedLithologyOther, bedlithologyother);
        cV.put(KEY_Fossil, fossil);
        cV.put(KEY_FossilOther, fossilother);
        cV.put(KEY_BedDipReading, dipreading);
        cV.put(KEY_BedStrikeReading, strikereading);
        cV.put(KEY_BedElevation, bedelevation);
        cV.put(KEY_BedThickness, bedthickness);
        cV.put(KEY_BedColour, bedcolour);
        cV.put(KEY_BedTexture, bedtexture);
        cV.put(KEY_BedNumberSamplecollected, bednumbersamplecollected);
        cV.put(KEY_BedNotes, bednotes);
        cV.put(KEY_BedStructure, bedstructure);
        cV.put(KEY_BedStructureOther, bedstructureother);
        cV.put(KEY_BedPictureDescription, bedpicturedescription);
        cV.put(KEY_Beds, beds);

        return db.insert(TABLE_Beds, null, cV);
    }

    /**
     * Has no id parameter. The row is found by bed number within an outcrop, and the same
     * bednumber and outcropname are written back, so this call cannot renumber a bed or move it to
     * another outcrop. Every row sharing that pair is overwritten, and the count of changed rows
     * is returned.
     */
    public long updateBeds(String outcropname, String bednumber, String bedlithology, String bedlithologyother,
                           String fossil, String fossilother, String dipreading, String strikereading,
                           String bedelevation, String bedthickness, String bedcolour, String bedtexture,
                           String bednumbersamplecollected, String bednotes, String bedstructure, String bedstructureother,
                           String bedpicturedescription, String beds){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_OutcropName, outcropname);
        cV.put(KEY_BedNumber, bednumber);
        cV.put(KEY_BedLithology, bedlithology);
        cV.put(KEY_BedLithologyOther, bedlithologyother);
        cV.put(KEY_Fossil, fossil);
        cV.put(KEY_FossilOther, fossilother);
        cV.put(KEY_BedDipReading, dipreading);
        cV.put(KEY_BedStrikeReading, strikereading);
        cV.put(KEY_BedElevation, bedelevation);
        cV.put(KEY_BedThickness, bedthickness);
        cV.put(KEY_BedColour, bedcolour);
        cV.put(KEY_BedTexture, bedtexture);
        cV.put(KEY_BedNumberSamplecollected, bednumbersamplecollected);
        cV.put(KEY_BedNotes, bednotes);
        cV.put(KEY_BedStructure, bedstructure);
        cV.put(KEY_BedStructureOther, bedstructureother);
        cV.put(KEY_BedPictureDescription, bedpicturedescription);
        cV.put(KEY_Beds, beds);

        // Argument order must follow the placeholders: bednumber first, then outcropname.
        return db.update(TABLE_Beds, cV, "bednumber = ? AND outcropname = ?", new String[] {bednumber, outcropname});
    }

    /**
     * Removes every bed of the outcrop and returns how many rows went, 0 when none matched. Bed
     * pictures live in another table and are removed by deleteBedBitmaps, also by outcrop name.
     */
    public int deleteBeds(String outcropname){
        SQLiteDatabase db =this.getWritableDatabase();
        return  db.delete(TABLE_Beds, KEY_OutcropName + " = ?", new String[]{outcropname});
    }


    /**
     * Inserts one run with seventeen values. Nothing checks that boringId names an existing core
     * log.
     */
    public long createRuns(String boringId, String runNumber, String runLength, String depthRangeFrom,
                           String depthRangeTo, String rqd, String rqdPercent, String rockType, String color,
                           String mineralogyGrainSizeTexture, String bedding, String fractures, String sizeRangeofPieces,
                           String hardness, String weathering, String additionalComments, String runs){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_BoringId, boringId);
        cV.put(KEY_RunNumber, runNumber);
        cV.put(KEY_RunLength, runLength);
        cV.put(KEY_DepthRangeFrom, depthRangeFrom);
        cV.put(KEY_DepthRangeTo, depthRangeTo);
        cV.put(KEY_Rqd, rqd);
        cV.put(KEY_RqdPercent, rqdPercent);
        cV.put(KEY_RunsRockType, rockType);
        cV.put(KEY_Color, color);
        cV.put(KEY_MineralogyGrainSizeTexture, mineralogyGrainSizeTexture);
        cV.put(KEY_Bedding, bedding);
        cV.put(KEY_Fractures, fractures);
        cV.put(KEY_SizeRangeofPieces, sizeRangeofPieces);
        cV.put(KEY_Hardness, hardness);
        cV.put(KEY_Eeathering, weathering);
        cV.put(KEY_AdditionalComments, additionalComments);
        cV.put(KEY_Runs, runs);

        return db.insert(TABLE_Runs, null, cV);
    }

    /**
     * Finds the run by runNumber plus boringId and writes those same two values back, so a run
     * cannot be moved to another boring or renumbered here. It returns 0 when no run matches, and
     * no row is inserted in that case.
     */
    public long updateRuns(String boringId, String runNumber, String runLength, String depthRangeFrom,
                           String depthRangeTo, String rqd, String rqdPercent, String rockType, String color,
                           String mineralogyGrainSizeTexture, String bedding, String fractures, String sizeRangeofPieces,
                           String hardness, String weathering, String additionalComments, String runs){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_BoringId, boringId);
        cV.put(KEY_RunNumber, runNumber);
        cV.put(KEY_RunLength, runLength);
        cV.put(KEY_DepthRangeFrom, depthRangeFrom);
        cV.put(KEY_DepthRangeTo, depthRangeTo);
        cV.put(KEY_Rqd, rqd);
        cV.put(KEY_RqdPercent, rqdPercent);
        cV.put(KEY_RunsRockType, rockType);
        cV.put(KEY_Color, color);
        cV.put(KEY_MineralogyGrainSizeTexture, mineralogyGrainSizeTexture);
        cV.put(KEY_Bedding, bedding);
        cV.put(KEY_Fractures, fractures);
        cV.put(KEY_SizeRangeofPieces, sizeRangeofPieces);
        cV.put(KEY_Hardness, hardness);
        cV.put(KEY_Eeathering, weathering);
        cV.put(KEY_AdditionalComments, additionalComments);
        cV.put(KEY_Runs, runs);

        return db.update(TABLE_Runs, cV, "runNumber = ? AND boringId = ?", new String[] {runNumber, boringId});
    }

    /**
     * Deletes every run of one boring. Their pictures are removed separately through
     * deleteRunBitmaps with the same boringId.
     */
    public int deleteRuns(String boringId){
        SQLiteDatabase db =this.getWritableDatabase();
        return  db.delete(TABLE_Runs, KEY_BoringId + " = ?", new String[]{boringId});
    }


    /**
     * Parameter order differs from column order: outcropStrike comes before rocktype, and
     * structure fills the outcropstructure column. Because values are keyed by column name,
     * callers must follow this parameter list, not the CREATE TABLE order.
     */
    public long createIgneous(String name, String locality, String outcropType, String outcropName, String outcropheight,
                              String outcropwidth, String zone, String elevation, String latitude, String longitude, String outcropnotes,
                              String outcropStrike, String rocktype, String rocktypeother, String structure,
                              String RockTypeNotes, String outcropDip, String picsDescription, String outcropPlunge,
                              String outcropDirection, String numberSampleCollected, String igneous){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcropType);
        cV.put(KEY_OutcropName, outcropName);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_RockTypeOther, rocktypeother);
        cV.put(KEY_RockTypeNotes, RockTypeNotes);
        cV.put(KEY_OutcropDip, outcropDip);
        cV.put(KEY_OutcropStrike, outcropStrike);
        cV.put(KEY_PicsDescription, picsDescription);
        cV.put(KEY_OutcropStructure, structure);
        cV.put(KEY_OutcropPlunge, outcropPlunge);
        cV.put(KEY_OutcropDirection, outcropDirection);
        cV.put(KEY_OutcropNumberSamplecollected, numberSampleCollected);
        cV.put(KEY_Igneous, igneous);

        return db.insert(TABLE_Igneous, null, cV);
    }

    /**
     * Same parameter order as createIgneous, with the row id last; all twenty-two data columns are
     * rewritten for that id, and the count of changed rows (0 or 1) is returned.
     */
    public long updateIgneous(String name, String locality, String outcropType, String outcropName, String outcropheight,
                              String outcropwidth, String zone, String elevation, String latitude, String longitude, String outcropnotes,
                              String outcropStrike,String rocktype, String rocktypeother, String structure,
                              String RockTypeNotes, String outcropDip, String picsDescription, String outcropPlunge,
                              String outcropDirection, String numberSampleCollected, String igneous, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcropType);
        cV.put(KEY_OutcropName, outcropName);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_RockTypeOther, rocktypeother);
        cV.put(KEY_RockTypeNotes, RockTypeNotes);
        cV.put(KEY_OutcropDip, outcropDip);
        cV.put(KEY_OutcropStrike, outcropStrike);
        cV.put(KEY_PicsDescription, picsDescription);
        cV.put(KEY_OutcropStructure, structure);
        cV.put(KEY_OutcropPlunge, outcropPlunge);
        cV.put(KEY_OutcropDirection, outcropDirection);
        cV.put(KEY_OutcropNumberSamplecollected, numberSampleCollected);
        cV.put(KEY_Igneous, igneous);

        return db.update(TABLE_Igneous, cV, "id = ?", new String[] {id});
    }

    /**
     * Mirrors createIgneous column for column; only the final value goes to the metamorphic column
     * and the row goes to the metamorphic table.
     */
    public long createMetamorphic(String name, String locality, String outcropType, String outcropName, String outcropheight,
                              String outcropwidth, String zone, String elevation, String latitude, String longitude, String outcropnotes,
                              String outcropStrike,String rocktype, String rocktypeother, String structure,
                              String RockTypeNotes, String outcropDip, String picsDescription, String outcropPlunge,
                              String outcropDirection, String numberSampleCollected, String metamorphic){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcropType);
        cV.put(KEY_OutcropName, outcropName);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_RockTypeOther, rocktypeother);
        cV.put(KEY_RockTypeNotes, RockTypeNotes);
        cV.put(KEY_OutcropDip, outcropDip);
        cV.put(KEY_OutcropStrike, outcropStrike);
        cV.put(KEY_PicsDescription, picsDescription);
        cV.put(KEY_OutcropStructure, structure);
        cV.put(KEY_OutcropPlunge, outcropPlunge);
        cV.put(KEY_OutcropDirection, outcropDirection);
        cV.put(KEY_OutcropNumberSamplecollected, numberSampleCollected);
        cV.put(KEY_Metamorphic, metamorphic);

        return db.insert(TABLE_Metamorphic, null, cV);
    }

    /**
     * Rewrites every data column of the metamorphic row with this id and returns 1, or 0 when the
     * id does not exist.
     */
    public long updateMetamorphic(String name, String locality, String outcropType, String outcropName, String outcropheight,
                                  String outcropwidth, String zone, String elevation, String latitude, String longitude, String outcropnotes,
                                  String outcropStrike,String rocktype, String rocktypeother, String structure,
                                  String RockTypeNotes, String outcropDip, String picsDescription, String outcropPlunge,
                                  String outcropDirection, String numberSampleCollected, String metamorphic, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Locality, locality);
        cV.put(KEY_OutcropType, outcropType);
        cV.put(KEY_OutcropName, outcropName);
        cV.put(KEY_OutcropHeight, outcropheight);
        cV.put(KEY_OutcropWidth, outcropwidth);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_RockTypeOther, rocktypeother);
        cV.put(KEY_RockTypeNotes, RockTypeNotes);
        cV.put(KEY_OutcropDip, outcropDip);
        cV.put(KEY_OutcropStrike, outcropStrike);
        cV.put(KEY_PicsDescription, picsDescription);
        cV.put(KEY_OutcropStructure, structure);
        cV.put(KEY_OutcropPlunge, outcropPlunge);
        cV.put(KEY_OutcropDirection, outcropDirection);
        cV.put(KEY_OutcropNumberSamplecollected, numberSampleCollected);
        cV.put(KEY_Metamorphic, metamorphic);

        return db.update(TABLE_Metamorphic, cV, "id = ?", new String[] {id});
    }




    /**
     * Inserts twenty values. The rocktype parameter fills the outcroprocktype column and
     * outcropnotes fills the shared notes column.
     */
    public long createStreamSediment(String name, String date, String studyarea, String samplenumber,
                                     String seivemesh, String zone, String elevation, String latitude,
                                     String longitude, String pointprecision, String contamination, String contaminationnotes,
                                     String samplenature, String banksnature, String rocktype, String texturesample,
                                     String lateriticgranules, String environment, String outcropnotes, String streamsediment){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Date, date);
        cV.put(KEY_StudyArea, studyarea);
        cV.put(KEY_SampleNumber, samplenumber);
        cV.put(KEY_SeiveMesh, seivemesh);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_PointPrecision, pointprecision);
        cV.put(KEY_Contamination, contamination);
        cV.put(KEY_ContaminationNotes, contaminationnotes);
        cV.put(KEY_SampleNature, samplenature);
        cV.put(KEY_BanksNature, banksnature);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_TextureSample, texturesample);
        cV.put(KEY_LateriticGranules, lateriticgranules);
        cV.put(KEY_Environment, environment);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_StreamSediment, streamsediment);

        return db.insert(TABLE_StreamSediment, null, cV);
    }

    /**
     * Overwrites all twenty data columns of the stream sediment row matching id, so omitted fields
     * must be passed with their current values.
     */
    public long updateStreamSediment(String name, String date, String studyarea, String samplenumber,
                                     String seivemesh, String zone, String elevation, String latitude,
                                     String longitude, String pointprecision, String contamination, String contaminationnotes,
                                     String samplenature, String banksnature, String rocktype, String texturesample,
                                     String lateriticgranules, String environment, String outcropnotes, String streamsediment, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Date, date);
        cV.put(KEY_StudyArea, studyarea);
        cV.put(KEY_SampleNumber, samplenumber);
        cV.put(KEY_SeiveMesh, seivemesh);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_PointPrecision, pointprecision);
        cV.put(KEY_Contamination, contamination);
        cV.put(KEY_ContaminationNotes, contaminationnotes);
        cV.put(KEY_SampleNature, samplenature);
        cV.put(KEY_BanksNature, banksnature);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_TextureSample, texturesample);
        cV.put(KEY_LateriticGranules, lateriticgranules);
        cV.put(KEY_Environment, environment);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_StreamSediment, streamsediment);

        return db.update(TABLE_StreamSediment, cV, "id = ?", new String[] {id});
    }

    /**
     * Same leading parameters as createStreamSediment, but without the four columns the alluvial
     * table lacks, giving sixteen values.
     */
    public long createAlluvialSediment(String name, String date, String studyarea, String samplenumber,
                                     String seivemesh, String zone, String elevation, String latitude,
                                     String longitude, String pointprecision, String contamination, String contaminationnotes,
                                     String samplenature, String rocktype,String outcropnotes, String alluvialsediment){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Date, date);
        cV.put(KEY_StudyArea, studyarea);
        cV.put(KEY_SampleNumber, samplenumber);
        cV.put(KEY_SeiveMesh, seivemesh);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_PointPrecision, pointprecision);
        cV.put(KEY_Contamination, contamination);
        cV.put(KEY_ContaminationNotes, contaminationnotes);
        cV.put(KEY_SampleNature, samplenature);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_AlluvialSediment, alluvialsediment);

        return db.insert(TABLE_AlluvialSediment, null, cV);
    }

    /**
     * Matches on id alone and rewrites all sixteen data columns; it returns 0 when the id is
     * absent.
     */
    public long updateAlluvialSediment(String name, String date, String studyarea, String samplenumber,
                                       String seivemesh, String zone, String elevation, String latitude,
                                       String longitude, String pointprecision, String contamination, String contaminationnotes,
                                       String samplenature, String rocktype,String outcropnotes, String alluvialsediment, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Date, date);
        cV.put(KEY_StudyArea, studyarea);
        cV.put(KEY_SampleNumber, samplenumber);
        cV.put(KEY_SeiveMesh, seivemesh);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_PointPrecision, pointprecision);
        cV.put(KEY_Contamination, contamination);
        cV.put(KEY_ContaminationNotes, contaminationnotes);
        cV.put(KEY_SampleNature, samplenature);
        cV.put(KEY_RockType, rocktype);
        cV.put(KEY_OutcropNotes, outcropnotes);
        cV.put(KEY_AlluvialSediment, alluvialsediment);

        return db.update(TABLE_AlluvialSediment, cV, "id = ?", new String[] {id});
    }

    /**
     * In an empty table the first insert gets id 1, the row updateAppStats targets. Calling this
     * again adds rows 2, 3 and so on, which updateAppStats does not touch.
     */
    public long createAppStats(String instats, String udate,String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Stats, instats);
        cV.put(KEY_Rdate, udate);
        cV.put(KEY_Intime, time);

        return db.insert(TABLE_AppStats, null, cV);
    }

    /**
     * Writes to the fixed row id 1 and inserts nothing, so createAppStats has to have run once
     * first; otherwise the call returns 0 and the stats are not stored.
     */
    public long updateAppStats(String instats, String udate,String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Stats, instats);
        cV.put(KEY_Rdate, udate);
        cV.put(KEY_Intime, time);

        return db.update(TABLE_AppStats, cV,  "id = ?", new String[] {"1"});
    }

    /*
     * Creating a notification
     */
    public long createNotifications(String date, String title, String title2,
                                    String content, String category, String link) {
        // Each call adds a new row with the next id; no method here updates a notification.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_NOTIF_Date, date);
        cV.put(KEY_NOTIF_Title, title);
        cV.put(KEY_NOTIF_Title2, title2);
        cV.put(KEY_NOTIF_Content, content);
        cV.put(KEY_NOTIF_Category, category);
        cV.put(KEY_NOTIF_Link, link);

        // insert row
        return db.insert(TABLE_NOTIFICATIONS, null, cV);
    }

    /**
     * Inserts a core log with eighteen values; boringId is the value later runs and run pictures
     * must repeat to be linked to it.
     */
    public long createCores(String psn, String pin, String bin, String project, String boringid,
                            String selevation, String dfrom, String dto, String numberruns, String csize,
                            String dateeval, String eval, String tofrock, String depthrock, String tofsound, String sounddepth,
                            String comments, String corelogging){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Psn, psn);
        cV.put(KEY_Pin, pin);
        cV.put(KEY_Bin, bin);
        cV.put(KEY_Project, project);
        cV.put(KEY_BoringId, boringid);
        cV.put(KEY_SurfaceElevation, selevation);
        cV.put(KEY_DepthFrom, dfrom);
        cV.put(KEY_DepthTo, dto);
        cV.put(KEY_NumberofRuns, numberruns);
        cV.put(KEY_CoreSize, csize);
        cV.put(KEY_DateEvaluated, dateeval);
        cV.put(KEY_Evaluator, eval);
        cV.put(KEY_TopofRock, tofrock);
        cV.put(KEY_TopofRockDepth, depthrock);
        cV.put(KEY_TopofSoundRock, tofsound);
        cV.put(KEY_TopofSoundRockDepth, sounddepth);
        cV.put(KEY_Ccomments, comments);
        cV.put(KEY_CoreLogging, corelogging);

        return db.insert(TABLE_CoreLogging, null, cV);
    }

    /**
     * Rewrites the core log with this id, boringId included. Runs and run pictures keep the
     * boringId they were saved with, so changing it here separates them from this log.
     */
    public long updateCores(String psn, String pin, String bin, String project, String boringid,
                            String selevation, String dfrom, String dto, String numberruns, String csize,
                            String dateeval, String eval, String tofrock, String depthrock, String tofsound, String sounddepth,
                            String comments, String corelogging, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Psn, psn);
        cV.put(KEY_Pin, pin);
        cV.put(KEY_Bin, bin);
        cV.put(KEY_Project, project);
        cV.put(KEY_BoringId, boringid);
        cV.put(KEY_SurfaceElevation, selevation);
        cV.put(KEY_DepthFrom, dfrom);
        cV.put(KEY_DepthTo, dto);
        cV.put(KEY_NumberofRuns, numberruns);
        cV.put(KEY_CoreSize, csize);
        cV.put(KEY_DateEvaluated, dateeval);
        cV.put(KEY_Evaluator, eval);
        cV.put(KEY_TopofRock, tofrock);
        cV.put(KEY_TopofRockDepth, depthrock);
        cV.put(KEY_TopofSoundRock, tofsound);
        cV.put(KEY_TopofSoundRockDepth, sounddepth);
        cV.put(KEY_Ccomments, comments);
        cV.put(KEY_CoreLogging, corelogging);

        return db.update(TABLE_CoreLogging, cV, "id = ?", new String[] {id});
    }

    /**
     * Adds one picture row for a bed; the picture number, outcrop and bed number together are what
     * updateBedBitmaps matches later.
     */
    public long createBedBitmaps(String picnumber, String outcrop, String bednumber, String bitmap){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_BedPictures, picnumber);
        cV.put(KEY_OutcropName, outcrop);
        cV.put(KEY_BedNumber, bednumber);
        cV.put(KEY_BedBitmaps, bitmap);

        return db.insert(TABLE_BedBitmaps, null, cV);
    }

    /**
     * Adds one picture row for an outcrop. Nothing stops a second row with the same name and
     * picture number, and upDateOutcropBitmaps would then overwrite both.
     */
    public long createOutcropBitmaps(String picnumber, String name, String bitmap){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_OutcropPictures, picnumber);
        cV.put(KEY_OutcropName, name);
        cV.put(KEY_OutcropBitmaps, bitmap);

        return db.insert(TABLE_OutcropBitmaps, null, cV);
    }

    /**
     * Inserts nothing when no row matches and returns 0, so the caller has to use
     * createOutcropBitmaps for a new picture number.
     */
    public long upDateOutcropBitmaps(String picnumber, String name, String bitmap){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_OutcropPictures, picnumber);
        cV.put(KEY_OutcropName, name);
        cV.put(KEY_OutcropBitmaps, bitmap);

        // The match is on outcrop name plus picture number, so only that one picture row changes.
        return db.update(TABLE_OutcropBitmaps, cV, "outcropname = ? AND outcroppictures = ?", new String[] {name, picnumber});
    }

    /**
     * Removes all pictures of the outcrop at once and returns the number removed.
     */
    public int deleteOutcropBitmaps(String outcrop){
        SQLiteDatabase db =this.getWritableDatabase();
        return  db.delete(TABLE_OutcropBitmaps, KEY_OutcropName + " = ?", new String[]{outcrop});
    }

    /**
     * Matches only on outcrop name, so pictures of every bed in that outcrop are removed together,
     * in step with deleteBeds.
     */
    public int deleteBedBitmaps(String outcrop){
        SQLiteDatabase db =this.getWritableDatabase();
        return  db.delete(TABLE_BedBitmaps, KEY_OutcropName + " = ?", new String[]{outcrop});
    }


    /**
     * Returns 0 and inserts nothing when no picture row matches the three values.
     */
    public long updateBedBitmaps(String picnumber, String outcrop, String bednumber, String bitmap){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_BedPictures, picnumber);
        cV.put(KEY_OutcropName, outcrop);
        cV.put(KEY_BedNumber, bednumber);
        cV.put(KEY_BedBitmaps, bitmap);

        // The match is on bed number, outcrop name and picture number, so only that one picture
        // row of the bed changes.
        return db.update(TABLE_BedBitmaps, cV, "bednumber = ? AND outcropname = ? AND bedpictures = ?", new String[] {bednumber, outcrop, picnumber});
    }

    /**
     * Adds one run picture, linked to its run by boringId plus runNumber.
     */
    public long createRunBitmaps(String picnumber, String boringId, String runnumber, String bitmap){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_RunPictures, picnumber);
        cV.put(KEY_BoringId, boringId);
        cV.put(KEY_RunNumber, runnumber);
        cV.put(KEY_RunBitmaps, bitmap);

        return db.insert(TABLE_RunBitmaps, null, cV);
    }

    /**
     * Removes the pictures of every run in the boring, in step with deleteRuns for the same
     * boringId.
     */
    public int deleteRunBitmaps(String boringId){
        SQLiteDatabase db =this.getWritableDatabase();
        return  db.delete(TABLE_RunBitmaps, KEY_BoringId + " = ?", new String[]{boringId});
    }


    /**
     * TableName is placed into the SQL as the table name, not bound as a value, so it must be one
     * of the table strings defined here, such as "beds" or "notifications". Any of them works
     * because all share the id column. Only that one row goes; beds, runs or pictures linked by
     * name or boring id are left in place.
     */
    public int deleteToDo(String toDoID, String TableName){
        SQLiteDatabase db =this.getWritableDatabase();
        return db.delete(TableName, KEY_ID + " = ?", new String[]{toDoID});
    }

    /**
     * Inserts one structural reading; dip and strike are kept as the caller's strings.
     */
    public long createStructuralAnalysis(String name, String zone, String elevation, String latitude,
                                         String longitude, String dip, String strike, String notes, String structurealanalysis){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_Dip, dip);
        cV.put(KEY_Strike, strike);
        cV.put(KEY_Notes, notes);
        cV.put(KEY_StructuralAnalysis, structurealanalysis);

        return db.insert(TABLE_StructuralAnalysis, null, cV);
    }

    /**
     * Rewrites all nine data columns of the structural analysis row with this id and returns 1, or
     * 0 when the id is absent.
     */
    public long updateStructuralAnalysis(String name, String zone, String elevation, String latitude,
                                         String longitude, String dip, String strike, String notes, String structurealanalysis, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cV = new ContentValues();
        cV.put(KEY_Name, name);
        cV.put(KEY_Zone, zone);
        cV.put(KEY_Elevation, elevation);
        cV.put(KEY_Latitude, latitude);
        cV.put(KEY_Longitude, longitude);
        cV.put(KEY_Dip, dip);
        cV.put(KEY_Strike, strike);
        cV.put(KEY_Notes, notes);
        cV.put(KEY_StructuralAnalysis, structurealanalysis);

        return db.update(TABLE_StructuralAnalysis, cV, "id = ?", new String[] {id});
    }

}
