/*
 * Runs the minefield game as a standalone frame whose board size and difficulty are chosen from
 * menus. Three fields, startWidth, startHeight and squaresPerBomb, describe the next game.
 * restartGame builds a MinefieldModel from them with width times height divided by squaresPerBomb
 * bombs, hands it to the MinefieldView and refreshes the labels and buttons. Size items restart at
 * once, while difficulty items only change squaresPerBomb, which takes effect at the next restart.
 * Each handler calls one model method and calls refreshAll only when it returns true, and Oops
 * Mode switches left clicks from clear to opsClear.
 */
package us.garroria.mine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class Minefield extends Frame {
    /**
     * Settings for the next game; they leave the current board unchanged until restartGame runs.
     */
    private int startHeight, startWidth, squaresPerBomb;
    /**
     * Null until restartGame first runs, so main calls restartGame before showing the frame, and
     * every handler relies on that order.
     */
    private MinefieldModel m;
    Label bombcount;
    BorderLayout borderLayout1;
    CheckboxMenuItem checkboxMenuItemOps;
    CheckboxMenuItem checkboxMenuItemQuickStart;
    Button clearButton;
    Button deduceButton;
    FlowLayout flowLayout1;
    GridLayout gridLayout1;
    Label label1;
    Label label3;
    Button lazyButton;
    Button markButton;
    Menu menu1;
    Menu menu2;
    MenuBar menuBar1 = new MenuBar();
    MenuItem menuItem1600x1200;
    MenuItem menuItemDifficult;
    MenuItem menuItemEasy;
    MenuItem menuItemHuge;
    MenuItem menuItemLarge;
    MenuItem menuItemMedium;
    MenuItem menuItemModerate;
    MenuItem menuItemSmall;
    Label message;
    MinefieldView minefieldView1;

    Button restartButton;
    Label unmarkedCount;
    Panel  panel1;
    Panel  panel2;
    //Construct the frame
    public Minefield() {
	menu1 = new Menu();
	menu2 = new Menu();
	menuItemSmall = new MenuItem();
	menuItemMedium = new MenuItem();
	menuItemLarge = new MenuItem();
	panel1 = new Panel();
	borderLayout1 = new BorderLayout();
	gridLayout1 = new GridLayout();
	label1 = new Label();
	unmarkedCount = new Label();
	label3 = new Label();
	bombcount = new Label();
	panel2 = new Panel();
	flowLayout1 = new FlowLayout();
	message = new Label();
	restartButton = new Button();
	minefieldView1 = new MinefieldView();
	markButton = new Button();
	clearButton = new Button();
	deduceButton = new Button();
	lazyButton = new Button();
	menuItemEasy = new MenuItem();
	menuItemModerate = new MenuItem();
	menuItemDifficult = new MenuItem();
	checkboxMenuItemQuickStart = new CheckboxMenuItem();
	// 12 by 12 with 7 cells per bomb gives 144/7 = 20 bombs. This matches the 144 and 20 shown in
	// jbInit and the Small and Moderate items it disables.
	startHeight = 12;
	startWidth = 12;
	squaresPerBomb = 7;
	checkboxMenuItemOps = new CheckboxMenuItem();
	menuItemHuge = new MenuItem();
	menuItem1600x1200 = new MenuItem();
	try {
	    // Errors from building the components are printed, so the frame is still created even if
	    // setup stops partway.
	    jbInit();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    void clearButton_actionPerformed(ActionEvent e) {
	if (m.firstOrderClear())
	    refreshAll();
    }
    void deduceButton_actionPerformed(ActionEvent e) {
	if (m.thirdOrderClear())
	    refreshAll();
    }
    
    //Component initialization
    void jbInit()  throws Exception
    {
	this.setBackground(SystemColor.menu);
	this.setMenuBar(menuBar1);

	this.setTitle("Minefield Game");
	//add listener
	this.addWindowListener(new java.awt.event.WindowAdapter()
	    {
		public void windowClosing(WindowEvent e) {
		    this_windowClosing(e);
		}
	    });
	this.setLayout(borderLayout1);
	this.menu1.setLabel("Size");
	this.menu2.setLabel("Difficulty");
	// Small starts disabled to match the default size. Every menu handler disables the item for
	// the current choice and enables the rest in its menu.
	this.menuItemSmall.setEnabled(false);
	this.menuItemSmall.setLabel("Small");
	this.menuItemSmall.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemSmall_actionPerformed(e);
		}
	    });
	this.menuItemMedium.setLabel("Medium");
	this.menuItemMedium.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemMedium_actionPerformed(e);
		}
	    });
	this.menuItemLarge.setLabel("Large");
	this.menuItemLarge.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemLarge_actionPerformed(e);
		}
	    });
	// One column of four rows holds the Bombs heading, the bomb count, the Unmarked heading and
	// the covered count, in the order they are added below.
	this.gridLayout1.setColumns(1);
	panel1.setLayout(gridLayout1);
	this.gridLayout1.setHgap(0);
	this.gridLayout1.setRows(4);
	this.label1.setAlignment(Label.CENTER);
	this.label1.setText("Bombs");
	this.unmarkedCount.setAlignment(Label.CENTER);
	// Shows the cell count of the default 12 by 12 board. refreshAll overwrites this label and
	// bombcount once restartGame runs.
	this.unmarkedCount.setText("144");
	this.label3.setAlignment(Label.CENTER);
	this.label3.setText("Unmarked");
	this.bombcount.setAlignment(Label.CENTER);
	this.bombcount.setText("20");
	panel2.setLayout(flowLayout1);
	this.message.setText("Good Luck!");
	this.restartButton.setLabel("Restart");
	this.restartButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    restartButton_actionPerformed(e);
		}
	    });
	this.markButton.setLabel("Mark");
	this.markButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    markButton_actionPerformed(e);
		}
	    });
	this.clearButton.setLabel("Clear");
	this.clearButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    clearButton_actionPerformed(e);
		}
	    });
	this.deduceButton.setLabel("Deduce");
	this.deduceButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    deduceButton_actionPerformed(e);
		}
	    });
	this.lazyButton.setLabel("Lazy!");
	this.lazyButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    lazyButton_actionPerformed(e);
		}
	    });
	this.minefieldView1.setBackground(SystemColor.menu);
	this.minefieldView1.setBuffered(true);
	this.minefieldView1.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		    minefieldView1_MouseClicked(e);
		}
	    });
	this.menuItemEasy.setLabel("Easy");
	this.menuItemEasy.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemEasy_actionPerformed(e);
		}
	    });
	this.menuItemModerate.setLabel("Moderate");
	this.menuItemModerate.setEnabled(false);
	this.menuItemModerate.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemModerate_actionPerformed(e);
		}
	    });
	this.menuItemDifficult.setLabel("Difficult");
	this.menuItemDifficult.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemDifficult_actionPerformed(e);
		}
	    });
	this.checkboxMenuItemQuickStart.setLabel("Quick Start");
	this.panel1.setBackground(SystemColor.menu);
	this.panel2.setBackground(SystemColor.menu);
	this.checkboxMenuItemOps.setLabel("Oops Mode");
	//set up the menu item
	this.menuItemHuge.setLabel("Huge");
	this.menuItemHuge.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemHuge_actionPerformed(e);
		}
	    });
	this.menuItem1600x1200.setLabel("1600x1200");
	this.menuItem1600x1200.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem1600x1200_actionPerformed(e);
		}
	    });
	// FlowLayout places components in the order they are added. The bottom row therefore reads
	// message, Restart, Mark, then the Clear, Deduce and Lazy buttons added further down.
	this.panel2.add(message, null);
	this.panel2.add(restartButton, null);
	this.panel2.add(markButton, null);
	this.menuBar1.add(menu1);
	this.menuBar1.add(menu2);
	this.menu1.add(menuItemSmall);
	this.menu1.add(menuItemMedium);
	this.menu1.add(menuItemLarge);
	this.menu1.add(menuItemHuge);
	this.menu1.add(menuItem1600x1200);
	this.menu2.add(menuItemEasy);
	this.menu2.add(menuItemModerate);
	this.menu2.add(menuItemDifficult);
	this.menu2.addSeparator();
	this.menu2.add(checkboxMenuItemQuickStart);
	this.menu2.add(checkboxMenuItemOps);
	// panel1 sits west of the board, and the view in the center takes the remaining space.
	this.add(panel1, BorderLayout.WEST);
	this.panel1.add(label1, null);
	this.panel1.add(bombcount, null);
	this.panel1.add(label3, null);
	this.panel1.add(unmarkedCount, null);
	this.add(minefieldView1, BorderLayout.CENTER);
	this.add(panel2, BorderLayout.SOUTH);
	this.panel2.add(clearButton, null);
	this.panel2.add(deduceButton, null);
	this.panel2.add(lazyButton, null);
    }//end jbInit
    
    void lazyButton_actionPerformed(ActionEvent e) {
	boolean active = true;
	// Each pass tries mark, then clear, and tries deduce only when both reported false. The loop
	// stops after a pass where nothing reports true.
	while (active) {
	    active = false;
	    if (m.secondOrderMark()) {
		refreshAll();
		// The loop keeps the event thread busy, so the view is painted directly with its Graphics
		// after each step instead of waiting for a queued repaint. The half-second sleep lets each
		// step be seen.
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if (m.firstOrderClear()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if ((!active) && m.thirdOrderClear()) {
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

    //Run the application
    public static void main(String[] args) {
	Minefield minefield = new Minefield();
        minefield.pack();
	//to start the game
	minefield.restartGame();
        minefield.show();
    }


    void markButton_actionPerformed(ActionEvent e) {
	if (m.secondOrderMark()) {
	    refreshAll();
	}
    }
    void menuItem1600x1200_actionPerformed(ActionEvent e) {
	// 75 by 55 is 4125 cells; at Easy this gives 4125/14 = 294 bombs, with the remainder dropped.
	startWidth = 75;
	startHeight = 55;
	
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(true);
	menuItemHuge.setEnabled(true);
	menuItem1600x1200.setEnabled(false);
	//restart game
	restartGame();
    }
    void menuItemDifficult_actionPerformed(ActionEvent e) {
	// Changes only the ratio used by the next restartGame; the current board keeps its bomb count.
	// The Easy and Moderate handlers work the same way.
	squaresPerBomb = 5;
	menuItemEasy.setEnabled(true);
	menuItemModerate.setEnabled(true);
	menuItemDifficult.setEnabled(false);
    }
    void menuItemEasy_actionPerformed(ActionEvent e) {
	squaresPerBomb = 14;
	menuItemEasy.setEnabled(false);
	menuItemModerate.setEnabled(true);
	menuItemDifficult.setEnabled(true);
    }
    void menuItemHuge_actionPerformed(ActionEvent e) {
	// 59 by 45 is 2655 cells; at Moderate that is 2655/7 = 379 bombs.
	startWidth = 59;
	startHeight = 45;
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(true);
	menuItemHuge.setEnabled(false);
	menuItem1600x1200.setEnabled(true);
	
	//restart game
	restartGame();
    }
    void menuItemLarge_actionPerformed(ActionEvent e) {
	startWidth = 30;
	startHeight = 30;
	
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(false);
	menuItemHuge.setEnabled(true);
	menuItem1600x1200.setEnabled(true);
	//restart game
	restartGame();
    }
    void menuItemMedium_actionPerformed(ActionEvent e) {
	startWidth = 20;
	startHeight = 20;
	
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(false);
	menuItemLarge.setEnabled(true);
	menuItemHuge.setEnabled(true);
	menuItem1600x1200.setEnabled(true);

	//restart game
	restartGame();
    }

    void menuItemModerate_actionPerformed(ActionEvent e) {
	squaresPerBomb = 7;
	menuItemEasy.setEnabled(true);
	menuItemModerate.setEnabled(false);
	menuItemDifficult.setEnabled(true);
    }
    void menuItemSmall_actionPerformed(ActionEvent e) {
	startWidth = 12;
	startHeight = 12;
	
	menuItemSmall.setEnabled(false);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(true);
	menuItemHuge.setEnabled(true);
	menuItem1600x1200.setEnabled(true);
	//restart game
	restartGame();
    }
    void minefieldView1_MouseClicked(MouseEvent mouseEvent) {
	if (m.getCovered() == 0)
	    return;
	Point p = MinefieldView.convertCoordinates(mouseEvent.getPoint());
	// With Oops Mode checked, a left click goes to opsClear instead of clear. Either way, a true
	// result triggers the refresh.
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    boolean refresh;
	    if (checkboxMenuItemOps.getState()) {
		refresh = m.opsClear(p.x, p.y);
	    } else {
		refresh = m.clear(p.x, p.y);
	    }
	    if (refresh)
			refreshAll();
		return;
	}
	// The right button toggles the cell. The left branch returns first, so a click carrying both
	// masks never toggles.
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    if (m.toggle(p.x, p.y)) {
		refreshAll();
	    }
	    return;
	}
    }
    /**
     * The Bombs and Unmarked labels show getBombsLeft and getCovered. Zero covered cells ends the
     * game: all four helper buttons are disabled, and the message shows a win only when no bombs
     * are left. Otherwise the buttons are enabled again and the message resets.
     */
    void refreshAll() {
	//refresh all the label.
	bombcount.setText(String.valueOf(m.getBombsLeft()));
	unmarkedCount.setText(String.valueOf(m.getCovered()));
	minefieldView1.updateChanges();
	if (m.getCovered() != 0) {
	    message.setText("Good Luck!");
	    markButton.setEnabled(true);
	    clearButton.setEnabled(true);
	    deduceButton.setEnabled(true);
	    lazyButton.setEnabled(true);
	} else {
	    markButton.setEnabled(false);
	    clearButton.setEnabled(false);
	    deduceButton.setEnabled(false);
	    lazyButton.setEnabled(false);
	    if (m.getBombsLeft() == 0)
		message.setText("You WIN!");
	    else 
		message.setText("You LOSE!");
	}
    }
    void restartButton_actionPerformed(ActionEvent e) {
	//restart game
	restartGame();
    }
    void restartGame() {
	// Integer division sets the bomb count; for example, Large at Difficult gives 30*30/5 = 180.
	m = new MinefieldModel(startWidth,
			       startHeight,
			       startWidth*startHeight/squaresPerBomb);
	this.minefieldView1.setModel(m);
	// pack runs after the new model is set, so the frame takes the components' preferred sizes as
	// they stand with that model.
	this.pack();
	
	// Quick Start is read at each restart, so checking it affects the next game, not the one in
	// progress.
	if (checkboxMenuItemQuickStart.getState()) {
	    m.quickStart();
	}
	refreshAll();
    }
    void this_windowClosing(WindowEvent e) {
	// Closing the window ends the whole program.
	System.exit(0);
    }
}//end Minefield
