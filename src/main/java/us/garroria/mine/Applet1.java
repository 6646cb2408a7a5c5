/*
 * Runs the minefield game as an applet or, through main, in its own window. A MinefieldModel holds
 * the game and a MinefieldView draws it. Each button or mouse handler calls one model method and
 * calls refreshAll only when that call returns true. Restart replaces the model with a fresh 20 by
 * 20 board whose bomb count comes from the chosen difficulty. The Lazy button repeats the helpers
 * until none of them reports true.
 */
package us.garroria.mine;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class Applet1 extends Applet {
    /**
     * Board cells per bomb for each difficulty, in the same order the choice items are added:
     * Easy, Moderate, Difficult. On the 400-cell board this gives 28, 57 and 80 bombs.
     */
    static final int[] squaresPerBomb = new int[] {14, 7, 5};
    private boolean isStandalone = false;
    BorderLayout borderLayout1 = new BorderLayout();
    MinefieldView minefieldView1 = new MinefieldView();
    /**
     * Starts with 57 bombs, the Moderate count, matching the choice item selected in jbInit.
     */
    private MinefieldModel minefield = new MinefieldModel(20, 20, 57);
    Panel panel1 = new Panel();
    Button restartButton = new Button();
    Button clearButton = new Button();
    Button markButton = new Button();
    Button deduceButton = new Button();
    Panel panel2 = new Panel();
    Choice choiceDifficulty = new Choice();
    Checkbox checkboxQuickStart = new Checkbox();
    Label message = new Label();
    Button lazyButton = new Button();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    void restartButton_actionPerformed(ActionEvent e) {
        // 400 is the 20 by 20 cell count, and integer division drops the remainder, so Easy gives
        // 400/14 = 28.
        int initMines = 400/squaresPerBomb[choiceDifficulty.getSelectedIndex()];

        minefield = new MinefieldModel(20, 20, initMines);
        // The view gets the new model before quickStart or refreshAll, so it draws the same board
        // that those calls change.
        minefieldView1.setModel(minefield);
        if (checkboxQuickStart.getState()) {
            minefield.quickStart();
        }
	refreshAll();
    }
    void clearButton_actionPerformed(ActionEvent e) {
	if (minefield.firstOrderClear())
	    refreshAll();
    }

    void markButton_actionPerformed(ActionEvent e) {
	if (minefield.secondOrderMark())
	    refreshAll();
    }

    void deduceButton_actionPerformed(ActionEvent e) {
	if (minefield.thirdOrderClear())
	    refreshAll();
    }

    void lazyButton_actionPerformed(ActionEvent e) {
	boolean active = true;
	// Each pass tries mark, then clear, and tries deduce only when neither of them reported true.
	// Any success starts another pass, so the loop ends only after a pass where all three report
	// false.
	while (active) {
	    active = false;
	    if (minefield.secondOrderMark()) {
		refreshAll();
		// The loop holds the AWT event thread, so a queued repaint would not show until it ends.
		// Painting through update with the component's Graphics shows each step, and the
		// half-second sleep lets it be followed. Other events wait until the loop finishes.
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if (minefield.firstOrderClear()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if ((!active) && minefield.thirdOrderClear()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	}
    }
    
    /**Get a parameter value*/
    public String getParameter(String key, String def) {
        // Standalone, the value comes from system properties; in a browser it comes from the
        // applet's parameters. In both cases def is returned when the key is absent.
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    /**Construct the applet*/
    public Applet1() {
    }
    /**Initialize the applet*/
    public void init() {
        try  {
            // Errors from building the components are printed rather than thrown, so init returns
            // even if jbInit stops partway.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private  void jbInit() throws Exception {
        setLayout(borderLayout1);
        minefieldView1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
		    minefieldView1_mouseClicked(e);
                }
            });
        restartButton.setLabel("Restart");
        restartButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    restartButton_actionPerformed(e);
                }
            });
        clearButton.setLabel("Help - Clear");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearButton_actionPerformed(e);
                }
            });
        markButton.setLabel("Help - Mark");
        markButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    markButton_actionPerformed(e);
                }
            });
        deduceButton.setLabel("Help - Deduce");
        deduceButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deduceButton_actionPerformed(e);
                }
            });
        checkboxQuickStart.setLabel("Quick Start");
        message.setText("Lazyman's Minefield!");
        lazyButton.setLabel("Lazy!");
        lazyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                lazyButton_actionPerformed(e);
            }
        });
        panel1.setLayout(gridBagLayout1);
        add(minefieldView1,  BorderLayout.CENTER);
        add(panel1, BorderLayout.SOUTH);
        // Row 0 holds Restart, Mark and Clear in columns 0 to 2. Row 1 holds Lazy in column 0 and
        // Deduce from column 2, spanning two columns. Equal weightx spreads the spare width across
        // the columns.
        panel1.add(restartButton,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(markButton,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(clearButton,      new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(lazyButton,       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(deduceButton,      new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        add(panel2, BorderLayout.NORTH);
        panel2.add(choiceDifficulty, null);
        panel2.add(checkboxQuickStart, null);
        panel2.add(message, null);
	minefieldView1.setModel(minefield);
	minefieldView1.updateChanges();
	choiceDifficulty.addItem("Easy");
	choiceDifficulty.addItem("Moderate");
	choiceDifficulty.addItem("Difficult");
	// Index 1 is Moderate, the level the initial 57-bomb model was built for.
	choiceDifficulty.select(1);
    }

    void minefieldView1_mouseClicked(MouseEvent mouseEvent) {
	// No covered cells left means the game has ended, so clicks are ignored until a restart.
	if (minefield.getCovered() == 0)
	    return;
	Point p = MinefieldView.convertCoordinates(mouseEvent.getPoint());
	// The left button clears the cell under the pointer and the right button toggles it. Because
	// the left branch returns, a click carrying both masks only clears.
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    if (minefield.clear(p.x, p.y)) {
		refreshAll();
	    }

	    return;
	}
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    if (minefield.toggle(p.x, p.y)) {
		refreshAll();
	    }

	    return;
	}
    }

    public void refreshAll() {
	// A game with no covered cells is over. It counts as a win only when getBombsLeft reports
	// zero. Clear, Mark and Deduce stay disabled until the next refresh finds covered cells again.
	if (minefield.getCovered() == 0) {
	    message.setText((minefield.getBombsLeft() == 0) ?
			   "You WIN!" : "You LOSE!");
	    clearButton.setEnabled(false);
	    markButton.setEnabled(false);
	    deduceButton.setEnabled(false);
	} else {
	    message.setText("Left: " + minefield.getBombsLeft() + " Covered: " + minefield.getCovered());
	    clearButton.setEnabled(true);
	    markButton.setEnabled(true);
	    deduceButton.setEnabled(true);	    
	}
	minefieldView1.updateChanges();
    }

    /**Start the applet*/
    public void start() {
    }
    /**Stop the applet*/
    public void stop() {
    }
    /**Destroy the applet*/
    public void destroy() {
    }
    /**Get Applet information*/
    public String getAppletInfo() {
        return "Applet Information";
    }
    /**Get parameter info*/
    public String[][] getParameterInfo() {
        return null;
    }
    /**Main method: does the part of the applet host*/
    public static void main(String[] args) {
        Applet1 applet = new Applet1();
        // Set before init so that getParameter reads system properties instead of applet
        // parameters.
        applet.isStandalone = true;
        Frame frame = new Frame();
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
        frame.add(applet, BorderLayout.CENTER);
        // Calls init and start as a browser would, before the frame becomes visible at 420 by 560
        // pixels.
        applet.init();
        applet.start();
        frame.setSize(420, 560);
        frame.setVisible(true);
    }
}
