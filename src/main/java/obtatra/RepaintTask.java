/*
 * Drives one frame of screen animation per timer run, then always asks the canvas to repaint.
 * While the canvas is not on the idle screen, it advances a hint counter and slides panels in or
 * out by 16 pixels a tick. Which way they slide depends on actionFlag. It also moves the title
 * position.
 */
package obtatra;

import java.util.TimerTask;

class RepaintTask extends TimerTask {
    RaceCanvas game;

    RepaintTask(RaceCanvas game) {
        this.game = game;
    }

    public void run() {
        if (game.currentScreen != ww_Main.idleState) {
            RaceCanvas.hintTicks++;
            // hintTicks climbs by 1 each tick and wraps from 41 back to 0.
            if (RaceCanvas.hintTicks > 40)
                RaceCanvas.hintTicks = 0;
            if (game.actionFlag == 1) {
                // Slide the panels out; once gone, leave the final screen
                if (game.slideX < -(game.x / 2) + 3) {
                    if (game.screenState == ww_Main.finalState)
                        game.currentScreen = ww_Main.idleState;
                    game.actionFlag = 0;
                } else {
                    game.slideX -= 16;
                    game.startOffset -= 16;
                }
            } else {
                // Slide the panels in towards the centre
                if (game.slideX < game.x / 2 - 2)
                    game.slideX += 16;
                if (game.slideX >= game.x / 2 - 2) {
                    // Example: with x = 176 the target is 86; slideX snaps there, and only once it
                    // has arrived does startOffset begin moving 16 a tick up to the same cap.
                    game.slideX = (byte) (game.x / 2 - 2);
                    game.startOffset += 16;
                }
                if (game.startOffset > game.x / 2 - 2)
                    game.startOffset = (byte) (game.x / 2 - 2);
            }
            // height - (height - 64) is 64, so titleTimer rises by 6 while it is below both 64 and
            // height - 64; otherwise it is set to 64.
            if (game.screenState == 0 && game.actionFlag != 1)
                if (game.titleTimer < game.height - (game.height - 64)
                        && game.titleTimer < game.height - 64)
                    game.titleTimer += 6;
                else
                    game.titleTimer = (byte) (game.height - (game.height - 64));
            if (game.titleTimer > -40 && game.actionFlag == 1)
                game.titleTimer -= 16;
        }
        game.repaint();
    }
}
