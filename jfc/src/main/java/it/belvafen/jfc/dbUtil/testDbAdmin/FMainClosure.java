package it.belvafen.jfc.dbUtil.testDbAdmin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that hands only the closing event on to the given FMain.
 */
class FMainClosure extends WindowAdapter {
	private FMain fMain;

	FMainClosure(FMain fMain) {
        this.fMain = fMain;
	}

    /**
     * Invoked when a window is in the process of being closed.
     * The close operation can be overridden at this point.
     */
    public void windowClosing(WindowEvent e)
    {
    	fMain.this_windowClosing(e);
    }
}
