/*
 * Runs a timed four-choice quiz. Questions come from an XML file: for level 0 it is bundled in the
 * app's assets, and after a stage has been downloaded it is read from external storage. The saved
 * question index and the coin count live in default shared preferences, so a restart resumes where
 * the player stopped. onCreate loads and parses the stage and then starts a countdown; each option
 * handler compares its button text with the answer, stops the timer and either reveals Next or, on
 * the last question, calls gameWon. gameNext moves on through correctDialog, which also awards a
 * coin, or through wrongDialog, while gameWon offers the next stage, which an AsyncTask downloads
 * before raising the saved level, resetting the index and recreating the activity.
 */
package veltavel.fieldgeologistfree;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameActivity extends AppCompatActivity {

    TextView questionText;
    TextView quizText;
    TextView timeText;
    TextView resultText;

    TextView coinText;

    Button prevButton;
    Button nextButton;

    Button optionAButton;
    Button optionBButton;
    Button optionCButton;
    Button optionDButton;

    /**
     * Questions of the current stage in file order; questionNumber indexes this list and must stay
     * below its size whenever questions.get is called.
     */
    List<TriviaQuestion> questions;

    /**
     * Zero-based position in questions, read from and written back to the preference key
     * questionNumber so the stage resumes at the same question.
     */
    int questionNumber;

    TriviaQuestion currentQuestion;

    CountDownTimer countDownTimer;

    /**
     * Seconds shown by the countdown; onTick displays it and then decrements it, and it is set
     * back to 20 whenever a question is shown.
     */
    int secondsRemaining = 20;

    SharedPreferences prefs;

    /**
     * Set only by a correct option on a question that is not the last; gameNext reads it to choose
     * correctDialog, and both the correct and wrong paths clear it again.
     */
    boolean answeredCorrectly;

    /**
     * Created in the download task's onPreExecute and reused by its progress and completion
     * callbacks, so it is null until a download starts.
     */
    ProgressDialog downloadDialog;

    /**
     * Returns the text of the first tag element under element, taken as the value of that
     * element's first child node; a missing tag or an empty element makes the chain throw, and
     * parseQuestions catches that.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    /**
     * Stores value under key with apply, so the write is asynchronous and overwrites rather than
     * adds; it holds both the coin total and the saved question index.
     */
    private void incrimentCoin(int value, String key) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    /**
     * Compares option A's text with the answer string. A correct pick turns the button green;
     * unless it is the last question, the options are disabled, the timer stopped and Next shown.
     * A wrong pick turns the result text red and does the same without setting answeredCorrectly.
     * On the last question either outcome goes to gameWon.
     */
    public void buttonA(View view) {
        if (currentQuestion.getOptA().equals(currentQuestion.getAnswer())) {
            optionAButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
            // With five questions, index 0 passes as 0 < 4, while index 4 is the last question and
            // falls through to gameWon.
            if (questionNumber < questions.size() - 1) {
                disableButton();
                resultText.setText("Good Job !");
                countDownTimer.cancel();
                answeredCorrectly = true;
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }

        } else {
            resultText.setText("Wrong Answer");
            resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
            countDownTimer.cancel();
            disableButton();
            if (questionNumber < questions.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        }
    }

    /**
     * Same flow as buttonA, checking option B against the answer.
     */
    public void buttonB(View view) {
        if (currentQuestion.getOptB().equals(currentQuestion.getAnswer())) {
            optionBButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
            if (questionNumber < questions.size() - 1) {
                disableButton();
                resultText.setText("Good Job !");
                countDownTimer.cancel();
                answeredCorrectly = true;
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        } else {
            resultText.setText("Wrong Answer");
            resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
            countDownTimer.cancel();
            disableButton();
            if (questionNumber < questions.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        }
    }

    /**
     * Same flow as buttonA, checking option C against the answer.
     */
    public void buttonC(View view) {
        if (currentQuestion.getOptC().equals(currentQuestion.getAnswer())) {
            optionCButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
            if (questionNumber < questions.size() - 1) {
                disableButton();
                resultText.setText("Good Job !");
                countDownTimer.cancel();
                answeredCorrectly = true;
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        } else {
            resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
            resultText.setText("Wrong Answer");
            countDownTimer.cancel();
            disableButton();
            if (questionNumber < questions.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        }
    }

    /**
     * Same flow as buttonA, checking option D against the answer.
     */
    public void buttonD(View view) {
        if (currentQuestion.getOptD().equals(currentQuestion.getAnswer())) {
            optionDButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
            if (questionNumber < questions.size() - 1) {
                disableButton();
                resultText.setText("Good Job !");
                countDownTimer.cancel();
                answeredCorrectly = true;
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        } else {
            resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
            resultText.setText("Wrong Answer");
            countDownTimer.cancel();
            disableButton();
            if (questionNumber < questions.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                gameWon();
            }
        }
    }

    /**
     * Advances after a correct answer. The index is incremented before the lookup and saved, so a
     * restart resumes here. Next is only shown when questionNumber < questions.size() - 1, which
     * keeps the new index inside the list. updateQueAndOptions restarts the timer and adds a coin,
     * then the colours, enabled state, Next button and result text are reset.
     */
    public void correctDialog() {
        questionNumber++;
        currentQuestion = questions.get(questionNumber);
        incrimentCoin(questionNumber, "questionNumber");
        updateQueAndOptions();
        resetColor();
        enableButton();
        nextButton.setVisibility(View.GONE);
        // The result text goes back to green because a wrong answer left it red.
        resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
        resultText.setText("");
    }

    /**
     * Locks all four options so a second answer or a late tap cannot be scored.
     */
    public void disableButton() {
        optionAButton.setEnabled(false);
        optionBButton.setEnabled(false);
        optionCButton.setEnabled(false);
        optionDButton.setEnabled(false);
    }

    public void enableButton() {
        optionAButton.setEnabled(true);
        optionBButton.setEnabled(true);
        optionCButton.setEnabled(true);
        optionDButton.setEnabled(true);
    }

    /**
     * While another question remains, it moves the index on, redisplays the texts held in
     * currentQuestion, gives a fresh 20-second count and re-enables the options; on the last
     * question it goes to gameWon instead.
     */
    public void gameLostPlayAgain() {
        if (questionNumber < questions.size() - 1) {
            questionNumber++;
            questionText.setText(currentQuestion.getQuestion());
            optionAButton.setText(currentQuestion.getOptA());
            optionBButton.setText(currentQuestion.getOptB());
            optionCButton.setText(currentQuestion.getOptC());
            optionDButton.setText(currentQuestion.getOptD());
            secondsRemaining = 20;
            countDownTimer.start();
            resetColor();
            enableButton();
        } else {
            gameWon();
        }

    }

    /**
     * Chooses the coin-awarding path only when the last answer was correct; after a wrong answer
     * or time-up answeredCorrectly is still false, so wrongDialog runs.
     */
    public void gameNext(View view) {
        if (answeredCorrectly) {
            correctDialog();
        } else {
            wrongDialog();
        }

    }

    /**
     * Stops the countdown and asks whether to fetch the next stage; Cancel only closes the dialog
     * and leaves the player on the finished stage.
     */
    public void gameWon() {

        countDownTimer.cancel();
        new AlertDialog.Builder(GameActivity.this).
                setMessage("Game completed. Click ok to move to next stage. You must be connected to the internet").
                setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).
                setPositiveButton("Next Stage", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file name is built from the current level, so level 2 fetches
                        // QUIZ_GAMES followed by 2.xml; the level itself only rises after the
                        // download succeeds.
                        int levelValue = prefs.getInt("questionLevel", 0);
                        new DownloadfileFromUrl().execute(AppConfig.QUIZ_GAMES+levelValue+".xml");
                    }
                }).show();
    }

    /**
     * Parses the stage XML into TriviaQuestion objects, one per questionbody element, using the
     * element's position as its id, while a loading dialog is shown. When the last node is reached
     * it also sets currentQuestion to the saved index and fills the question and option views. An
     * exception, such as a missing tag or a saved index past the end, is printed and the questions
     * read so far are returned, with currentQuestion left null if the display step was not
     * reached.
     */
    List<TriviaQuestion> parseQuestions(InputStream inputStream) {
        List<TriviaQuestion> questions = new ArrayList<>();

        final ProgressDialog ringProgressDialog = new ProgressDialog(GameActivity.this);
        ringProgressDialog.setMessage("Loading. Please wait ...");
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.show();

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            inputStream.close();
            // normalize merges adjacent text nodes, so the first child that getValue reads holds
            // the whole text of each tag.
            doc.getDocumentElement().normalize();

            NodeList nodeList = doc.getElementsByTagName("questionbody");
            // With no questionbody elements this is -1, the display block never runs and
            // currentQuestion stays null.
            int lastNodeIndex = nodeList.getLength() - 1;

            for (int i = 0; i < nodeList.getLength(); i++) {

                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    TriviaQuestion question = new TriviaQuestion();
                    question.setId(i);
                    question.setQuestion(getValue("question", element));
                    question.setOptA(getValue("optiona", element));
                    question.setOptB(getValue("optionb", element));
                    question.setOptC(getValue("optionc", element));
                    question.setOptD(getValue("optiond", element));
                    question.setAnswer(getValue("answer", element));

                    questions.add(question);
                }

                // After the last node, show the saved question
                if (i == lastNodeIndex) {
                    ringProgressDialog.dismiss();
                    // A saved index of 5 with only 5 questions throws here; the catch below then
                    // leaves currentQuestion null, so onCreate disables the options.
                    currentQuestion = questions.get(questionNumber);
                    questionText.setText(currentQuestion.getQuestion());
                    optionAButton.setText(currentQuestion.getOptA());
                    optionBButton.setText(currentQuestion.getOptB());
                    optionCButton.setText(currentQuestion.getOptC());
                    optionDButton.setText(currentQuestion.getOptD());


                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed again here so the dialog closes even when parsing stopped before the last
        // node.
        ringProgressDialog.dismiss();
        return questions;
    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity and finishes this activity; the saved index keeps the player's
        // place in the stage.
        Intent main = new Intent(GameActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must be loaded before parseQuestions runs, because that method uses it to choose the
        // question to display.
        questionNumber = prefs.getInt("questionNumber", 0);


        questionText = (TextView) findViewById(R.id.triviaQuestion);

        optionAButton = findViewById(R.id.buttonA);
        optionBButton = findViewById(R.id.buttonB);
        optionCButton = findViewById(R.id.buttonC);
        optionDButton = findViewById(R.id.buttonD);
        prevButton = findViewById(R.id.gamePrev);
        nextButton = findViewById(R.id.gameNext);

        quizText = findViewById(R.id.triviaQuizText);
        timeText = findViewById(R.id.timeText);
        resultText = findViewById(R.id.resultText);
        coinText = findViewById(R.id.coinText);

        // Shows the saved coin total; updateQueAndOptions keeps this view and the preference in
        // step.
        coinText.setText(String.valueOf(prefs.getInt("coinValue",0)));

        int questionLevel = prefs.getInt("questionLevel", 0);

        try {
            // Once Next Stage has brought a stage, the questions are read from external storage
            if (questionLevel > 0) {
                // Same directory and file name that the download task writes to.
                File dir = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Games");
                File file = new File(dir, "game.xml");
                FileInputStream fileInputStream = new FileInputStream(file);
                questions = parseQuestions(fileInputStream);
            } else {
                questions = parseQuestions(getAssets().open("game.xml"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file leaves an empty list, so the later size checks still have a list
            // to work on.
            questions = new ArrayList<>();
        }
        // A stage that can't be read leaves no question to answer
        if (currentQuestion == null) {
            disableButton();
            Toast.makeText(GameActivity.this, "Could not load the questions", Toast.LENGTH_LONG).show();
        }

        // Runs 22 seconds with a tick each second, the first tick coming at start. The first tick
        // shows 20 and the twenty-first shows 0, which then drops the count to -1 and ends the
        // question.
        countDownTimer = new CountDownTimer(22 * 1000, 1000) {

            @Override
            public void onTick(long millisecondsUntilDone) {
                timeText.setText(String.valueOf(secondsRemaining) + "\"");
                secondsRemaining--;

                // Reaching -1 means 0 has already been shown; the options are locked and, unless
                // this is the last question, Next is offered with answeredCorrectly still false.
                if (secondsRemaining == -1) {
                    resultText.setText(getString(R.string.timeup));
                    disableButton();
                    if (questionNumber < questions.size() - 1) {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                // timeUp only cancels the timer, since the time-up state was already applied in
                // onTick.
                timeUp();

            }
        }.start();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while the activity is not in the foreground.
        countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }


    /**
     * Clears the green highlight left by a correct pick before the next question appears.
     */
    public void resetColor() {
        optionAButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        optionBButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        optionCButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        optionDButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    public void timeUp() {
        countDownTimer.cancel();
    }

    /**
     * Shows currentQuestion, so the caller must already have set it to the new entry. Cancelling
     * before starting gives the countdown a fresh full run. It also adds one coin: a saved total
     * of 4 becomes 5, is written back and shown. correctDialog calls it, while wrongDialog repeats
     * the display steps without the coin.
     */
    public void updateQueAndOptions() {
        questionText.setText(currentQuestion.getQuestion());
        optionAButton.setText(currentQuestion.getOptA());
        optionBButton.setText(currentQuestion.getOptB());
        optionCButton.setText(currentQuestion.getOptC());
        optionDButton.setText(currentQuestion.getOptD());
        answeredCorrectly = false;
        secondsRemaining = 20;
        countDownTimer.cancel();
        countDownTimer.start();
        int coinValue = prefs.getInt("coinValue", 0);
        coinValue++;
        incrimentCoin(coinValue, "coinValue");
        coinText.setText(String.valueOf(coinValue));
    }

    /**
     * Advances after a wrong answer or time-up with the same steps as correctDialog, doing the
     * display and timer reset inline and adding no coin. Next is only visible on a question that
     * is not the last, which keeps the incremented index inside the list.
     */
    public void wrongDialog() {
        questionNumber++;
        currentQuestion = questions.get(questionNumber);
        incrimentCoin(questionNumber, "questionNumber");
        questionText.setText(currentQuestion.getQuestion());
        optionAButton.setText(currentQuestion.getOptA());
        optionBButton.setText(currentQuestion.getOptB());
        optionCButton.setText(currentQuestion.getOptC());
        optionDButton.setText(currentQuestion.getOptD());
        answeredCorrectly = false;
        secondsRemaining = 20;
        countDownTimer.cancel();
        countDownTimer.start();
        resetColor();
        enableButton();
        nextButton.setVisibility(View.GONE);
        resultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGreen));
        resultText.setText("");
    }

    /**
     * Downloads a stage on a background thread and reports percent progress to downloadDialog; on
     * success it raises the saved level and recreates the activity so that onCreate loads the new
     * file.
     */
    class DownloadfileFromUrl extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... fileurl) {
            // The stage is written beside the one being played and replaces it only once complete
            File part = new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Games/game.xml.part");
            try {
                URL url = new URL(fileurl[0]);
                URLConnection urlConnection = url.openConnection();

                // Content length is -1 when the server does not send it; the check in the loop
                // then skips progress updates.
                int lenghtOfFIle = urlConnection.getContentLength();
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                File folder = new File(Environment.getExternalStorageDirectory(),
                        "FieldGeologist/Games");

                // Created first because FileOutputStream cannot open the part file inside a
                // missing directory.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder, "game.xml");

                OutputStream outputStream = new FileOutputStream(part);

                byte data[] = new byte[1024];

                long total = 0;

                int count;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFIle > 0) {
                        // total is a long, so total * 100 cannot overflow; 2048 of 4096 bytes
                        // publishes 50.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFIle));
                    }

                    outputStream.write(data, 0, count);

                }

                outputStream.flush();

                outputStream.close();
                inputStream.close();
                // Returns the final path only if the rename succeeds; null tells onPostExecute
                // that the download failed.
                return part.renameTo(file) ? file.getPath() : null;

            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partial file so no half-written stage is left beside the one being
                // played.
                part.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The player may have left the quiz while the stage came in
            if (!isDestroyed()) {
                downloadDialog.dismiss();
            }
            // A failed download keeps the level and the stage being played
            if (file_url == null) {
                Toast.makeText(GameActivity.this, "Could not download the next stage", Toast.LENGTH_LONG).show();
                return;
            }

            // Level 0 becomes 1, and index 0 starts the new stage from its first question.
            int questionLevel = prefs.getInt("questionLevel", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("questionLevel", questionLevel + 1);
            editor.putInt("questionNumber", 0);
            editor.apply();
            if (!isDestroyed()) {
                // recreate runs onCreate again, which now reads the downloaded file because the
                // level is above 0.
                recreate();
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Receives the percent string from doInBackground and sets the bar, whose maximum is
            // 100.
            downloadDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog exists before any
            // progress arrives.
            downloadDialog = new ProgressDialog(GameActivity.this);
            downloadDialog.setMessage("Downloading new game");
            downloadDialog.setIndeterminate(false);
            downloadDialog.setMax(100);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setCancelable(true);
            downloadDialog.show();
        }
    }

}
