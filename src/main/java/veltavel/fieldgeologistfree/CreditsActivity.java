/*
 * Shows the credits screen by inflating the activity_credits layout, with no further behaviour.
 */
package veltavel.fieldgeologistfree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }
}
