/*
 * Starts the application: the constructor builds the game canvas and sets its screen state to 13
 * and its screen to startState. startApp calls TrialOnLaunches.expirationOnLaunches only once per
 * run. If that returns true, startApp returns without showing anything. Otherwise it shows the
 * canvas. destroyApp clears the display and stops the canvas timer before ending.
 */
package obtatra;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ww_Main extends MIDlet implements CommandListener {
    public static int idleState;
    public static int startState;
    public static int finalState;

    /**
     * Static, so later startApp calls skip the check.
     */
    private static boolean isMasTrialStarted=false;
    public static RaceCanvas game;
    Display display = Display.getDisplay(this);

    static {
        // RepaintTask compares the canvas screen values against these.
        idleState = 0;
        startState = 1;
        finalState = 99;
    }

    protected void startApp() throws MIDletStateChangeException {
        if(!isMasTrialStarted){
            boolean isExpired= TrialOnLaunches.expirationOnLaunches(this);
            if(isExpired){
                return;
            }
            else{
                isMasTrialStarted=true;
                TrialOnLaunches.setIsCheckedExpiration();
            }
        }
        mas_startAppienwpkdoz();
    }

    public void commandAction(Command command, Displayable displayable) {
    }

    public void destroyApp(boolean flag) {
        display.setCurrent(null);
        game.stopTimer();
        notifyDestroyed();
    }

    public void pauseApp() {
    }

    public void mas_startAppienwpkdoz() {
        display.setCurrent(game);
    }

    public ww_Main() {
        game = new RaceCanvas(this);
        game.screenState = 13;
        game.currentScreen = startState;
    }
}
