package veltavel.fieldgeologistfree;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER: written under its issue.
public class AlluvialActivity extends AppCompatActivity {
}
