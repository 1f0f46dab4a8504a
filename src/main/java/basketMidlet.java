import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's start, and the high-score table that outlives it in one RecordStore record.
 */
public class basketMidlet extends MIDlet implements CommandListener {

    private static final String STORE = "basketScores";

    /**
     * The eight rows of the table, best first.
     */
    public String[] name = {"", "", "", "", "", "", "", ""};
    public int[] scores = new int[8];

    private BasketCanvas canvas;
    private TextBox nameBox;
    private byte newScore;

    public basketMidlet() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 8; i++) {
                    name[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new BasketCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Called once at the end of a game: a score above the table's lowest asks the player's name
     * first, and the high scores are shown either way.
     */
    public void verifyScore(byte score) {
        if (score > scores[7]) {
            newScore = score;
            nameBox = new TextBox("Your name", "", 10, TextField.ANY);
            nameBox.addCommand(new Command("OK", Command.OK, 1));
            nameBox.setCommandListener(this);
            Display.getDisplay(this).setCurrent(nameBox);
        } else {
            showHighScores();
        }
    }

    /**
     * OK on the name box: the new row goes in below any equal score, and the last row drops off.
     */
    public void commandAction(Command command, Displayable displayable) {
        int row = 7;
        while (row > 0 && newScore > scores[row - 1]) {
            name[row] = name[row - 1];
            scores[row] = scores[row - 1];
            row--;
        }
        name[row] = nameBox.getString();
        scores[row] = newScore;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 8; i++) {
                out.writeUTF(name[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showHighScores();
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Sets the canvas back to the start of a game, on its high-scores screen. Only the name box's
     * OK sets it current: setting it while it is shown hides it first, and hiding it pauses.
     */
    private void showHighScores() {
        canvas.inMenu = true;
        canvas.canContinue = false;
        canvas.level = 0;
        canvas.ballsCollected = 0;
        canvas.gamePhase = 0;
        canvas.screenState = BasketCanvas.SCREEN_HIGHSCORES;
    }
}
