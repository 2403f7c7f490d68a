/*
 * Collects a number and a message from two text fields and, when the device reports a network,
 * passes them to a mail app chosen by the user. A button click checks connectivity first.
 * sendContact then rereads both fields, rejects empty ones with a dialog, and builds a mailto
 * intent whose body joins the two values. A progress dialog is shown around launching the chooser.
 */
package veltavel.fieldgeologistfree;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Bound in onCreate, so sendContact relies on onCreate having run first.
     */
    EditText numberInput, messageInput;
    Button sendButton;
    String numberText;
    String messageText;
    private ProgressDialog progressDialog;


    // Alert dialog
    public void PasswdAlert(String title, String message) {
        // Only the message is shown; the OK button's listener does nothing beyond the default
        // dismissal.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    // Check internet
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and the check reports false.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        numberInput = (EditText) findViewById(R.id.feedback_number);
        messageInput = (EditText) findViewById(R.id.feedback_message);
        // These early reads are replaced in sendContact before anything uses them.
        numberText = numberInput.getText().toString();
        messageText = messageInput.getText().toString();

        sendButton = (Button) findViewById(R.id.btn_feedback_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check internet
                if (isNetworkConnected()) {
                    sendContact();
                } else {
                    // The missing connection is reported twice, once as a Snackbar and once as a
                    // Toast.
                    Snackbar.make(view, getResources().getText(R.string.feedback_noconnect), Snackbar.LENGTH_LONG)
                            .setAction("ok", null).show();
                    Toast.makeText(FeedbackActivity.this, getResources().getText(R.string.feedback_noconnect), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void sendContact(){

        // Read the current field contents
        numberText = numberInput.getText().toString();
        messageText = messageInput.getText().toString();

        // Check Empty Fields
        if (messageText.equals("") || numberText.equals("")) {
            PasswdAlert("Fields Empty", String.format(getResources().getString(R.string.feedback_emptyfields)));
        } else {
            progressDialog = new ProgressDialog(this,
                    R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            String authenticatingText = String.format(getResources().getString(R.string.feedback_sending));
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(authenticatingText);
            progressDialog.show();

            // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle that scheme.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","contact@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack");
            // For number "12" and message "Hi", the body becomes "12\nHi".
            emailIntent.putExtra(Intent.EXTRA_TEXT, numberText + "\n" + messageText);
            startActivity(Intent.createChooser(emailIntent, getResources().getText(R.string.send_mail)));
            // startActivity does not wait for the chosen app, so the dialog closes right after the
            // chooser opens.
            progressDialog.dismiss();

        }
    }


}
