package us.garroria.mine;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;

/**
 * Displays the state of a minefield. 
 *  
 */

public class MinefieldView extends Canvas {
	private boolean buffered;		// doublebuffered flag
	// image files, indexed by the display values of MinefieldModel
	private static final String[] files = {
		"s.gif", "f.gif", "q.gif",
		"b.gif", "0.gif", "1.gif", "2.gif", "3.gif", "4.gif",
		"5.gif", "6.gif", "7.gif", "8.gif", "nb.gif"
	};

	private int h = 20;		// field size in squares
	private int w = 20;
	/** 
	 * Media Tracker is synchronously instantiated.
	 */
	private MediaTracker loadImages;
	
	private Image		offScreenImage;
	private Graphics	offScreenGraphic;
	
	/**
	 * Model display as of the last updateChanges().
	 */
	private int [][] oldDisplay;

	private MinefieldModel 	model;
	
	/**
	 * One slot for each entry in files; a model display value is used directly as the index.
	 */
	private Image[] images = new Image[14];

public MinefieldView() {
	super();
	buffered = false;
	initialize();
}
/**
 * Given a point in canvas, return x,y co-ordinate of current model 
 */
public static Point convertCoordinates(Point p){
	// account for border of model itself
	return new Point(p.x/20 + 1, p.y/20 +1);
}
/**
 * Getter method for model 
 */
public MinefieldModel getModel() {
	return model;
}
private void initialize() {
	loadImages = new MediaTracker(this);
	for (int i = 0; i < images.length; i++) {
		try 
		{						// Load All Images
			URL url = getClass().getResource(files[i]);
			images[i] = createImage( (ImageProducer)url.getContent());
			loadImages.addImage(images[i], i);
		} 
		catch(IOException e) 
		{
			System.out.println(" Could not read " + files[i]);
		}
	} 
	try 
	{						// Wait For Image Loading
		// Blocks construction until every image has loaded, so paint() never draws a partly loaded
		// image.
		loadImages.waitForAll();
	} 
	catch(InterruptedException e) 
	{
		System.out.println("Image Loading Failed!");
	} 
}
public boolean isBuffered() {
	return buffered;
}
public void paint(Graphics g) {
	try {
	if (isBuffered()) {
			if (offScreenImage == null)
					return; 		// not even initialized yet.
			g.drawImage(offScreenImage, 0, 0, this);
	}
	else 
	{
		if (model.getDisplay() != null) {
			for (int j = 1; j <= h; j++)
				for (int i = 1; i <= w; i++) {
					// Model square (i,j) is drawn at ((i-1)*20, (j-1)*20), the inverse of
					// convertCoordinates(). For example, pixel x 45 maps to column 45/20+1 = 3,
					// drawn from x 40 to 59.
					g.drawImage(images[model.getDisplay()[i][j]], (i-1)*20, 
								(j-1)*20, null);
				}
		} 
	}
	}
	catch (NullPointerException ex) {
		// Also covers paint() being called before any model has been set.
		return;	// no model yet
	}
}
public void setBuffered(boolean buffered) {
	this.buffered = buffered;
}
public void setModel(MinefieldModel newValue) 
{
	model = newValue;
	// reshape window only if necessary
	if (oldDisplay == null || w != newValue.getXSize() 
		|| h != newValue.getYSize()) 
	{
		w = newValue.getXSize();
		h = newValue.getYSize();
		this.setSize(w*20, h*20);
		// back buffer is recreated at the new size by updateChanges()
		offScreenImage = null; 	
		// create an unitialized oldDisplay.
		oldDisplay = new int[w+2][h+2];
		for (int i = 1; i <= w; i++) 
			for (int j = 1; j <= h; j++) {
				// -1 is never an image index, so after a resize every square counts as changed and
				// is drawn.
				oldDisplay[i][j] = -1;
			}
	}
}
/**
 * Paints without clearing the background first, to avoid flicker.
 */
public void update(Graphics g) {
	paint(g);
}
/**
 * updates only changed squares into backbuffer. Caller must ensure that
 * the MinefieldModel has been initialized and has a valid display array.
 * <br>
 * May be simpler method, but cannot face with unnecessary redraws.
 */
public void updateChanges() {
	if (isBuffered()) {
		if (offScreenImage == null) {
			// The buffer is created lazily here because the size may have changed and the
			// component must be displayable.
			offScreenImage = createImage(w*20, h*20);
			offScreenGraphic = offScreenImage.getGraphics();
			offScreenGraphic.setColor(Color.white);
			offScreenGraphic.fillRect(0, 0, w*20, h*20);
		}
		int temp;
		for (int j = 1; j <= h; j++)
				for (int i = 1; i <= w; i++) {
				temp = model.getDisplay()[i][j];
				if (temp != oldDisplay[i][j]) {
					// if different, modify backbuffer
					offScreenGraphic.drawImage(images[temp], (i-1)*20, 
												(j-1)*20, null);
					oldDisplay[i][j] = temp;
					}
				}
	}
	// Called in both modes; unbuffered paint() reads the model directly.
	repaint();
}
}
