/*
 * Builds the game window as an AWT frame, with a counter panel on the left, a minefield view in
 * the centre and a button row at the bottom. Menu items, buttons and mouse clicks are routed to
 * handlers that call the shared model m and then call refreshAll, which copies the model's counts
 * into the labels, enables or disables the buttons and redraws changed squares. The model m is
 * assigned only in restartGame, which reads the size and density fields, so main calls restartGame
 * before showing the window.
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
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Minefield game main window
 *
 * @see MinefieldModel
 * @see MinefieldView
 */
public class MinefieldTest extends Frame {

	Label 			bombcount;
	BorderLayout 	borderLayout1;
	CheckboxMenuItem	checkboxMenuItemOps;
	CheckboxMenuItem	checkboxMenuItemQuickStart;
	Button 		clearButton;
	Button 		deduceButton;
	FlowLayout 	flowLayout1;
	GridLayout 	gridLayout1;
	Label 			label1;
	Label 			label3;
	Button 		lazyButton;
	// model - stores minefield
	private MinefieldModel 	m;
	Button 		markButton;
	Menu 			menu1;
	Menu 			menu2;
	MenuBar 		menuBar1 = new MenuBar();
	MenuItem 	menuItemDifficult;
	MenuItem 	menuItemEasy;
	MenuItem 	menuItemLarge;
	MenuItem 	menuItemMedium;
	MenuItem 	menuItemModerate;
	MenuItem 	menuItemSmall;
	Label 			message;
	MinefieldView 	minefieldView1;
	Panel 			panel1;
	Panel 			panel2;
	Button 		restartButton;
	/**
	 * Board size in squares and squares per bomb; restartGame reads all three when it builds the
	 * next model.
	 */
	private int startWidth;
	private int startHeight;
	private int squaresPerBomb;
	Label 			unmarkedCount;

	public MinefieldTest() {
		super();

		menu1 = new java.awt.Menu();
		menu2 = new java.awt.Menu();
		menuItemSmall = new java.awt.MenuItem();
		menuItemMedium = new java.awt.MenuItem();
		menuItemLarge = new java.awt.MenuItem();
		panel1 = new java.awt.Panel();
		borderLayout1 = new java.awt.BorderLayout();
		gridLayout1 = new java.awt.GridLayout();
		label1 = new java.awt.Label();
		unmarkedCount = new java.awt.Label();
		label3 = new java.awt.Label();
		bombcount = new java.awt.Label();
		panel2 = new java.awt.Panel();
		flowLayout1 = new java.awt.FlowLayout();
		message = new java.awt.Label();
		restartButton = new java.awt.Button();
		minefieldView1 = new MinefieldView();
		markButton = new java.awt.Button();
		clearButton = new java.awt.Button();
		deduceButton = new java.awt.Button();
		lazyButton = new java.awt.Button();
		menuItemEasy = new java.awt.MenuItem();
		menuItemModerate = new java.awt.MenuItem();
		menuItemDifficult = new java.awt.MenuItem();
		checkboxMenuItemQuickStart = new java.awt.CheckboxMenuItem();
		
		// These defaults match the Small and Moderate menu items that jbInit disables, so the
		// disabled item always marks the current setting.
		startHeight = 12;	// base level.
		startWidth = 12;
		squaresPerBomb = 7;		// NORMAL level
		
		checkboxMenuItemOps = new java.awt.CheckboxMenuItem();

		// Any failure while building the layout is printed, and the frame is still returned partly
		// built.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
/**
 * Clears squares by the first order deduction method.
 */
void clearButton_actionPerformed(ActionEvent e) {
	// refreshAll runs only when the model reports true, so an unproductive deduction leaves the
	// display untouched.
	if (m.firstOrderClear()) {
		refreshAll();
	}
}

/**
 * Clears squares by the third order deduction method.
 */
void deduceButton_actionPerformed(ActionEvent e) {
	if (m.thirdOrderClear()) {
		refreshAll();
	}
}

/**
 * Initialize the form.
 */
void jbInit() throws Exception {
	setBackground(java.awt.SystemColor.menu);
	setMenuBar(menuBar1);
	setTitle("Minefield Game");
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			this_windowClosing(e);
		}
	});
	setLayout(borderLayout1);
	this.menu1.setLabel("Size");
	menu2.setLabel("Difficulty");
	// The disabled item marks the current choice, and each size or difficulty handler re-enables
	// the other two items of its menu.
	menuItemSmall.setEnabled(false);
	menuItemSmall.setLabel("Small");
	menuItemSmall.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemSmall_actionPerformed(e);
		}
	});
	menuItemMedium.setLabel("Medium");
	menuItemMedium.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemMedium_actionPerformed(e);
		}
	});
	menuItemLarge.setLabel("Large");
	menuItemLarge.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemLarge_actionPerformed(e);
		}
	});
	panel1.setLayout(gridLayout1);
	gridLayout1.setColumns(1);
	gridLayout1.setHgap(0);
	gridLayout1.setRows(4);
	label1.setAlignment(java.awt.Label.CENTER);
	label1.setText("Bombs");
	unmarkedCount.setAlignment(java.awt.Label.CENTER);
	// These starting texts equal the Small/Moderate game (144 squares, 144/7 = 20 bombs), and
	// refreshAll overwrites them on the first restart.
	unmarkedCount.setText("144");
	label3.setAlignment(java.awt.Label.CENTER);
	label3.setText("Unmarked");
	bombcount.setAlignment(java.awt.Label.CENTER);
	bombcount.setText("20");
	panel2.setLayout(flowLayout1);
	message.setText("Good Luck!");
	restartButton.setLabel("Restart");
	restartButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			restartButton_actionPerformed(e);
		}
	});
	markButton.setLabel("Mark");
	markButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			markButton_actionPerformed(e);
		}
	});
	clearButton.setLabel("Clear");
	clearButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			clearButton_actionPerformed(e);
		}
	});
	deduceButton.setLabel("Deduce");
	deduceButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			deduceButton_actionPerformed(e);
		}
	});
	lazyButton.setLabel("Lazy!");
	lazyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			lazyButton_actionPerformed(e);
		}
	});
	minefieldView1.setBackground(java.awt.SystemColor.menu);
	// With buffering on, paint only copies the back buffer that updateChanges fills, so each
	// change must go through refreshAll to appear.
	minefieldView1.setBuffered(true);
	minefieldView1.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			minefieldView1_MouseClicked(e);
		}
	});
	menuItemEasy.setLabel("Easy");
	menuItemEasy.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemEasy_actionPerformed(e);
		}
	});
	menuItemModerate.setLabel("Moderate");
	menuItemModerate.setEnabled(false);
	menuItemModerate.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemModerate_actionPerformed(e);
		}
	});
	menuItemDifficult.setLabel("Difficult");
	menuItemDifficult.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuItemDifficult_actionPerformed(e);
		}
	});
	checkboxMenuItemQuickStart.setLabel("Quick Start");
	panel1.setBackground(java.awt.SystemColor.menu);
	panel2.setBackground(java.awt.SystemColor.menu);
	checkboxMenuItemOps.setLabel("Oops Mode");
	panel2.add(message, null);
	panel2.add(restartButton, null);
	panel2.add(markButton, null);
	menuBar1.add(menu1);
	menuBar1.add(menu2);
	menu1.add(menuItemSmall);
	menu1.add(menuItemMedium);
	menu1.add(menuItemLarge);
	menu2.add(menuItemEasy);
	menu2.add(menuItemModerate);
	menu2.add(menuItemDifficult);
	menu2.addSeparator();
	menu2.add(checkboxMenuItemQuickStart);
	menu2.add(checkboxMenuItemOps);
	add(panel1, "West");
	panel1.add(label1, null);
	panel1.add(bombcount, null);
	panel1.add(label3, null);
	panel1.add(unmarkedCount, null);
	add(minefieldView1, "Center");
	add(panel2, "South");
	panel2.add(clearButton, null);
	panel2.add(deduceButton, null);
	panel2.add(lazyButton, null);
}
/**
 * Repeatedly applies all the deduction methods to clear the field.
 */
void lazyButton_actionPerformed(ActionEvent e) {
	boolean more;
	// Plays up to 100 games in a row, printing the outcome of each and restarting after it.
	int trials = 100;
	while (trials-- > 0) {
		more = true;
		// Keeps applying the deductions until one full pass makes no progress.
		while (more) {
			more = false;
			if (m.secondOrderMark()) {
				more = true;
				refreshAll();
				// Paints at once through the view's own Graphics, because a plain repaint would
				// wait until this handler returns, and the intermediate steps would not be shown.
				minefieldView1.update(minefieldView1.getGraphics());
			}
			if (m.thirdOrderClear())	{
				System.out.println("M");
				// Repeats the third-order clear until it reports no more progress, then redraws
				// once.
				while (m.thirdOrderClear())
					System.out.println("More!");
				refreshAll();
				minefieldView1.update(minefieldView1.getGraphics());
				more = true;
			}
			if (m.firstOrderClear())	{
				more = true;
				refreshAll();
				minefieldView1.update(minefieldView1.getGraphics());
			}
			if (m.thirdOrderClear())	{
				System.out.println("C");
				while (m.thirdOrderClear())
					System.out.println("More!");
				refreshAll();
				minefieldView1.update(minefieldView1.getGraphics());
				more = true;
			}
		}
		// Uncovered squares left means the deductions got stuck; otherwise zero bombs left counts
		// as a win.
		if (m.getCovered() != 0)
			System.out.println("Failed");
		else if (m.getBombsLeft() == 0)
			System.out.println("Success");
		else
			System.out.println("LOSS??");
		// Each trial starts a fresh model with the current size and density settings.
		restartGame();
	}
}

public static void main(String[] args) {
		MinefieldTest minefield;
		minefield = new MinefieldTest();
		minefield.pack();
		// The model must exist before the window is shown, since paint and the handlers read it.
		minefield.restartGame();
		minefield.show();
}
/**
 * Activated when the "Mark" button is pressed. Marks bombs by second order
 * deduction method.
 */
void markButton_actionPerformed(ActionEvent e) {
	if (m.secondOrderMark())
		refreshAll();
}
void menuItemDifficult_actionPerformed(ActionEvent e) {
	// The difficulty handlers only set the density; it takes effect at the next restartGame. For
	// example, on 12 by 12, 144/5 gives 28 bombs.
	squaresPerBomb = 5;
	menuItemEasy.setEnabled(true);
	menuItemModerate.setEnabled(true);
	menuItemDifficult.setEnabled(false);
	return;
}
/**
 * Item_Action event handler.
 *
 */
void menuItemEasy_actionPerformed(ActionEvent e) {
	// Easy gives 144/14 = 10 bombs on the small board, by integer division.
	squaresPerBomb = 14;
	menuItemEasy.setEnabled(false);
	menuItemModerate.setEnabled(true);
	menuItemDifficult.setEnabled(true);
	return;
}
void menuItemLarge_actionPerformed(ActionEvent e) {
	startWidth = 30;
	startHeight = 30;
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(false);
	// Size handlers restart at once, because a new board size needs a new model and a resized
	// view.
	restartGame();
	return;
}
/**
 * MediumMenuItem Action Event Handler
 *
 */
void menuItemMedium_actionPerformed(ActionEvent e) {
	startWidth = 20;
	startHeight = 20;
	menuItemSmall.setEnabled(true);
	menuItemMedium.setEnabled(false);
	menuItemLarge.setEnabled(true);
	// now refresh window
	restartGame();
	return;
}
void menuItemModerate_actionPerformed(ActionEvent e) {
	squaresPerBomb = 7;
	menuItemEasy.setEnabled(true);
	menuItemModerate.setEnabled(false);
	menuItemDifficult.setEnabled(true);
	return;
}
/**
 * SmallMenuItem Action Event Handler
 *
 */
void menuItemSmall_actionPerformed(ActionEvent e) {
	startWidth = 12;
	startHeight = 12;
	menuItemSmall.setEnabled(false);
	menuItemMedium.setEnabled(true);
	menuItemLarge.setEnabled(true);
	// now refresh window
	restartGame();
	return;
}
/**
 * convertCoordinates divides by the 20-pixel square size and adds 1 for the model's border, so a
 * click at (45, 10) becomes square (3, 1).
 */
void minefieldView1_MouseClicked(MouseEvent mouseEvent) {
	// convert from canvas co-ordinate to model coordinate
	Point p = MinefieldView.convertCoordinates(mouseEvent.getPoint());
	// BUTTON_CLICK
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
		// The Oops Mode checkbox selects which model call handles a left click.
		if (checkboxMenuItemOps.getState() ? m.opsClear(p.x, p.y) : m.clear(p.x, p.y))
			refreshAll();
	}
	else// BUTTON_MARK
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
		// The model is left to decide what toggling a square does; refreshAll runs only when the
		// call returns true.
		if (m.toggle(p.x, p.y))
			refreshAll();
	}
}
void refreshAll() {
	bombcount.setText(String.valueOf(m.getBombsLeft()));
	unmarkedCount.setText(String.valueOf(m.getCovered()));
	minefieldView1.updateChanges();
	// Zero covered squares ends the game: the buttons are disabled, and a win requires that no
	// bombs are left.
	if (m.getCovered() != 0) {
		message.setText("Good Luck!");
		markButton.setEnabled(true);
		clearButton.setEnabled(true);
		deduceButton.setEnabled(true);
		lazyButton.setEnabled(true);
	} else {
		// disable all buttons, all clicks done.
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
/**
 * Handles "Restart" button. 
 */
void restartButton_actionPerformed(ActionEvent e) {
	restartGame();
	return;
}
/**
 * Start a new game, perhaps with quick start. 
 */
void restartGame() {
	// The bomb count is width times height divided by squaresPerBomb, rounded down; 20 by 20 at 7
	// gives 400/7 = 57.
	m = new MinefieldModel(startWidth, startHeight, 
							startWidth*startHeight/squaresPerBomb);
	minefieldView1.setModel(m);
	// setModel may resize the view, so pack runs after it to fit the frame around the new size.
	pack();
	// Quick start is applied before refreshAll so the first drawing already shows its result.
	if (checkboxMenuItemQuickStart.getState())
		m.quickStart();
	refreshAll();
}

void this_windowClosing(WindowEvent e) {
	// Closing the window ends the whole program.
	java.lang.System.exit(0);
}

}
