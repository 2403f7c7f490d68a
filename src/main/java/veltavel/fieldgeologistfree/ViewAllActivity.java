package veltavel.fieldgeologistfree;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: written under its issue.
public class ViewAllActivity extends AppCompatActivity {
    public void settingTitle(String title) {
    }

    public void callingAsnc(String table, int id, String name) {
    }
}
