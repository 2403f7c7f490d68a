package veltavel.fieldgeologistfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server runs once for the class, so every test downloads stages from the same host.
        stubserver.StandInServer.start();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the button whose text equals the current answer when right is true, or a button
     * whose text differs from it when right is false. It throws if no button fits.
     */
    private static Button option(GameActivity game, boolean right) {
        for (Button b : new Button[]{game.optionAButton, game.optionBButton, game.optionCButton, game.optionDButton}) {
            if (b.getText().toString().equals(game.currentQuestion.getAnswer()) == right) {
                return b;
            }
        }
        throw new AssertionError();
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static File stage() {
        // Where a downloaded stage is stored. The tests compare this file against the server's
        // copy and seed it by hand.
        return new File(Environment.getExternalStorageDirectory(), "FieldGeologist/Games/game.xml");
    }

    /** From question `last` (a stage's last) at this level: a right answer, then Next Stage. */
    private static ActivityController<GameActivity> finishStage(int level, int last) throws Exception {
        // Commits synchronously, so the new activity reads this level and question when it is set
        // up.
        prefs().edit().putInt("questionNumber", last).putInt("questionLevel", level).commit();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        option(game, true).performClick();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the dialog shown at the end of a stage is Next Stage, which
        // starts the download.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download runs off the main thread, so the looper is idled repeatedly for up to 250
        // rounds of 20 ms, about five seconds, until the progress dialog closes.
        for (int i = 0; i < 250 && game.downloadDialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(game.downloadDialog.isShowing());
        return controller;
    }

    @Test
    public void rightAnswerTurnsGreenAndEarnsCoinAfterNext() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parts = main.findViewById(R.id.parts_list);
        int position = Arrays.asList(main.partNames).indexOf("Quiz");
        // The quiz is opened from the main menu entry "Quiz", and the intent it starts is used to
        // build the game.
        parts.performItemClick(parts.getChildAt(position), position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals(View.GONE, game.nextButton.getVisibility());

        Button right = option(game, true);
        right.performClick();
        assertEquals(ContextCompat.getColor(game, R.color.lightGreen), ((ColorDrawable) right.getBackground()).getColor());
        assertEquals("Good Job !", text(game, R.id.resultText));
        // After an answer, every option is disabled until Next is pressed.
        assertFalse(game.optionAButton.isEnabled());
        game.nextButton.performClick();
        // The coin is counted only when Next is pressed, not at the moment the answer is given.
        assertEquals("1", text(game, R.id.coinText));
        assertEquals(1, prefs().getInt("coinValue", 0));
        assertEquals(1, prefs().getInt("questionNumber", 0));
        // The question index advances to 1 in both the preferences and the question text shown.
        assertEquals(game.questions.get(1).getQuestion(), text(game, R.id.triviaQuestion));
        assertTrue(game.optionAButton.isEnabled());
    }

    @Test
    public void wrongAnswerEarnsNoCoin() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        option(game, false).performClick();
        assertEquals("Wrong Answer", text(game, R.id.resultText));
        assertEquals(ContextCompat.getColor(game, R.color.red), game.resultText.getCurrentTextColor());
        assertEquals(View.VISIBLE, game.nextButton.getVisibility());
        game.nextButton.performClick();
        assertEquals("0", text(game, R.id.coinText));
        assertEquals(1, prefs().getInt("questionNumber", 0));
    }

    @Test
    public void timeRunsOutAfterTwentySeconds() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals("", text(game, R.id.resultText));
        // Nothing is shown at 19 seconds but the time-up message appears by 21, which places the
        // timeout between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Time up!", text(game, R.id.resultText));
        assertFalse(game.optionBButton.isEnabled());
        game.nextButton.performClick();
        assertEquals(1, prefs().getInt("questionNumber", 0));
        // Running out of time still advances the question but earns no coin.
        assertEquals(0, prefs().getInt("coinValue", 0));
    }

    @Test
    public void nextStageDownloadsTheStageAndPlaysIt() throws Exception {
        GameActivity game = finishStage(0, 5).get();
        // Finishing level 0 at question 5 downloads a stage file that matches the server's copy
        // byte for byte and raises the level to 1.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/stages/game0.xml").toPath()), Files.readAllBytes(stage().toPath()));
        assertEquals(1, prefs().getInt("questionLevel", 0));
        // The first question shown after the download comes from the downloaded stage.
        assertEquals("Which mineral reacts with cold dilute hydrochloric acid by fizzing?", text(game, R.id.triviaQuestion));
        option(game, true).performClick();
        assertEquals("Good Job !", text(game, R.id.resultText));
        game.nextButton.performClick();
        assertEquals(1, prefs().getInt("coinValue", 0));
        assertEquals(1, prefs().getInt("questionNumber", 0));

        // at the end of the downloaded stage Next Stage asks the host for the following level
        game = finishStage(1, 2).get();
        assertEquals(2, prefs().getInt("questionLevel", 0));
        assertEquals("Anticline", game.currentQuestion.getAnswer());
    }

    @Test
    public void levelTheHostLacksLeavesThePlayableStage() throws Exception {
        // A playable stage file is put in place first, so the test can check that it survives a
        // failed request.
        stage().getParentFile().mkdirs();
        Files.copy(new File("stubs/server/stages/game0.xml").toPath(), stage().toPath());
        finishStage(9, 2);
        // The host has no stage for level 9, so the level does not change and the saved stage
        // stays playable.
        assertEquals(9, prefs().getInt("questionLevel", 0));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("Conglomerate", game.currentQuestion.getAnswer());
        option(game, false).performClick();
        assertEquals("Wrong Answer", text(game, R.id.resultText));
    }

    @Test
    public void downloadCutShortLeavesThePlayableStage() throws Exception {
        byte[] next = Files.readAllBytes(new File("stubs/server/stages/game1.xml").toPath());
        // An extra route for level 7 sends only half of a real stage file and then throws. The
        // length 0 in the headers means the body has no fixed length, so the client sees the
        // connection cut off mid-file.
        stubserver.StandInServer.start().http.createContext("/games/game7.xml", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(next, 0, next.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        stage().getParentFile().mkdirs();
        Files.copy(new File("stubs/server/stages/game0.xml").toPath(), stage().toPath());
        finishStage(7, 2);
        // A cut-off download leaves the level at 7, shows a toast, and keeps the earlier stage
        // file.
        assertEquals(7, prefs().getInt("questionLevel", 0));
        assertEquals("Could not download the next stage", ShadowToast.getTextOfLatestToast());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("Conglomerate", game.currentQuestion.getAnswer());
    }

    @Test
    public void stageThatCannotBeReadShowsAnErrorAndNoQuestion() {
        // a saved question past the bundled stage's six
        prefs().edit().putInt("questionNumber", 6).commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.optionAButton.isEnabled());
        assertEquals("Could not load the questions", ShadowToast.getTextOfLatestToast());

        // a downloaded stage whose file is gone: the timer runs out as usual
        prefs().edit().putInt("questionNumber", 0).putInt("questionLevel", 1).commit();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("Time up!", text(game, R.id.resultText));
        assertFalse(game.optionAButton.isEnabled());
    }

    @Test
    public void leavingDuringTheDownloadStillBringsTheStage() throws Exception {
        prefs().edit().putInt("questionNumber", 5).commit();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        option(controller.get(), true).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player leaves and the activity is destroyed while the download is still running.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Polls until the download raises the level, up to about five seconds, because no dialog
        // remains to watch.
        for (int i = 0; i < 250 && prefs().getInt("questionLevel", 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A fresh game opens on the first question of the stage that was downloaded after the
        // screen was left.
        assertEquals("Which mineral reacts with cold dilute hydrochloric acid by fizzing?", text(game, R.id.triviaQuestion));
    }
}
