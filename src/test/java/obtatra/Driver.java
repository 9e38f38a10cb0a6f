package obtatra;

import static org.junit.Assert.fail;

import java.util.Random;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a display, once per JVM, and drives it with the default
 * device's key codes while the host's timer paints the frames.
 */
class Driver {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;

    static RaceCanvas game;

    interface Condition {
        boolean holds();
    }

    static RaceCanvas start() {
        if (game == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "obtatra.ww_Main"});
            game = ww_Main.game;
            // Spawn spots, hops, smoke and the opponents' times come out the same every run.
            game.model.random = new Random(1);
            waitFor(() -> Display.getDisplay(game.midlet).getCurrent() == game);
        }
        return game;
    }

    static void waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out on screen " + game.screenState);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses a key once the panels have slid in, the moment the menus take keys. */
    static void menuKey(int code) {
        waitFor(() -> game.actionFlag == 0 && game.slideX > game.x / 2 - 5);
        game.keyPressed(code);
    }

    static void menuKey(int code, int times) {
        for (int i = 0; i < times; i++) {
            menuKey(code);
        }
    }

    /** From the splash through the start image and the loading text to the main menu. */
    static RaceCanvas toMainMenu() {
        start();
        menuKey(FIRE);
        menuKey(FIRE);
        waitFor(() -> game.screenState == 0 && game.loadingTicks == 0);
        menuKey(FIRE);
        return game;
    }

    static RaceCanvas toRace() {
        toMainMenu();
        return newSeason(1);
    }

    /** From main menu row 1: car select, the ranking, then the race until its clock runs. */
    static RaceCanvas newSeason(int car) {
        menuKey(FIRE);
        menuKey(RIGHT, car - 1);
        menuKey(FIRE, 2);
        waitFor(() -> game.readyFlag == 1 && game.currentScreen == ww_Main.idleState);
        return game;
    }

    /** Holds throttle until the finish line ends the race. */
    static void driveToFinish() {
        waitFor(() -> game.readyFlag == 1 && game.currentScreen == ww_Main.idleState);
        game.keyPressed(UP);
        waitFor(() -> game.currentScreen != ww_Main.idleState);
        game.keyReleased(UP);
    }
}
