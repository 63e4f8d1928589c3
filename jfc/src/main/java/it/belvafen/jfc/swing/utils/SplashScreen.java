/*
 * Shows an image loaded from a URL in an undecorated JWindow centred on the screen. The JFrame
 * this class extends is never made visible, because show and dispose are overridden to act on that
 * window.
 */
package it.belvafen.jfc.swing.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JFrame {

	private ImageIcon imageIcon;
	private JLabel label;
	private JWindow window = new JWindow();
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
 
	public SplashScreen(URL url) {
		imageIcon = new ImageIcon(url);
		label = new JLabel(imageIcon);
	}
 
	public void dispose() {
		window.dispose();
	}
 
	public void show() {
		window.getContentPane().add(label, BorderLayout.CENTER);
		centerWindow();
		window.show();
	}
 
	private void centerWindow() 
	{
		Dimension	scrnSize = this.toolkit.getScreenSize(),
								  labelSize = this.label.getPreferredSize();
		int labelWidth  = labelSize.width,
				labelHeight = labelSize.height;
		
		// Example: a 1920x1080 screen and a 400x300 image put the top-left corner at (760, 390);
		// pack then sizes the window to the label.
		window.setLocation(scrnSize.width/2-labelWidth/2, 
		scrnSize.height/2-labelHeight/2);
		window.pack();
	}
}
