/* Stand-in for Google Drive (not served): a type only, which SeetingsActivity holds a field of. */
package com.google.android.gms.drive;

public class DriveId {
}
