/*
 * Stand-in for the Nokia UI API's full-screen canvas, which the phone supplies and no registry
 * serves. It only puts the canvas in full-screen mode, the one thing the game relies on.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
