package veltavel.fieldgeologistfree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the offline map over the sheet that opened it; Back returns to the sheet with its input kept.
 */
public class MapboxOfflineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapbox_offline);
    }
}
