package veltavel.fieldgeologistfree;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: the form is written under its issue.
public class IgneousActivity extends AppCompatActivity {
    public static void deleteBitmap(String path) {
    }
}
