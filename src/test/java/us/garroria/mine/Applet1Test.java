/*
 * Hosts Applet1 in a Frame, runs init then start, and drives it by calling its handler methods
 * directly with synthetic clicks or null action events. Each test reads the result back through
 * the view's model, the message label and the helper buttons. Bombs are laid with plant before the
 * first move, so every outcome can be traced.
 */
package us.garroria.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.garroria.mine.MinefieldModelTest.click;
import static us.garroria.mine.MinefieldModelTest.plant;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.InputEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What Applet1 does, hosted in a Frame as its main hosts it.
 */
public class Applet1Test {
	private Frame frame;
	private Applet1 applet;

@Before
public void start() {
	applet = new Applet1();
	frame = new Frame();
	frame.add(applet, BorderLayout.CENTER);
	applet.init();
	applet.start();
	frame.pack();
}

@After
public void close() {
	frame.dispose();
}

private MinefieldModel model() {
	// Asks the view each time instead of keeping a field, so a test always reads the model of the
	// game the view is showing.
	return applet.minefieldView1.getModel();
}

private void left(int x, int y) {
	// Button 1 is the left button; click aims at the centre of square (x, y), so (2, 2) lands on
	// pixel (30, 30).
	applet.minefieldView1_mouseClicked(click(applet.minefieldView1, x, y, InputEvent.BUTTON1_MASK));
}

private void assertHelpersEnabled(boolean enabled) {
	assertEquals(enabled, applet.clearButton.isEnabled());
	assertEquals(enabled, applet.markButton.isEnabled());
	assertEquals(enabled, applet.deduceButton.isEnabled());
}

@Test
public void startsAModerateTwentyByTwentyGame() {
	assertEquals(20, model().getXSize());
	assertEquals(20, model().getYSize());
	assertEquals(57, model().getBombsLeft());
	assertEquals(3, applet.choiceDifficulty.getItemCount());
	assertEquals("Moderate", applet.choiceDifficulty.getSelectedItem());
	assertEquals("Quick Start", applet.checkboxQuickStart.getLabel());
	assertEquals("Lazyman's Minefield!", applet.message.getText());
}

@Test
public void restartTakesTheChoiceAndQuickStart() {
	applet.choiceDifficulty.select(0);
	applet.restartButton_actionPerformed(null);
	// Index 0 gives 28 bombs and index 2 gives 80; Covered: 400 shows that without quick start no
	// square of the 20-by-20 board is open.
	assertEquals("Left: 28 Covered: 400", applet.message.getText());
	applet.choiceDifficulty.select(2);
	applet.restartButton_actionPerformed(null);
	assertEquals("Left: 80 Covered: 400", applet.message.getText());
	applet.choiceDifficulty.select(1);
	applet.checkboxQuickStart.setState(true);
	applet.restartButton_actionPerformed(null);
	assertEquals(57, model().getBombsLeft());
	assertTrue(model().getCovered() < 400);
}

@Test
public void clicksClearAndFlagUntilTheGameIsLost() throws Exception {
	plant(model(), "*.*");
	// Bombs sit at (1,1) and (3,1): (2,2) touches both, reads 2 and opens alone; the right click
	// flags (1,1), and the left click on (3,1) loses, after which (10,10) stays covered.
	left(2, 2);
	assertEquals("Left: 2 Covered: 399", applet.message.getText());
	applet.minefieldView1_mouseClicked(click(applet.minefieldView1, 1, 1, InputEvent.BUTTON3_MASK));
	assertEquals("Left: 1 Covered: 398", applet.message.getText());
	left(3, 1);
	assertEquals("You LOSE!", applet.message.getText());
	assertHelpersEnabled(false);
	left(10, 10);
	assertEquals(0, model().getDisplay()[10][10]);
}

@Test
public void helpButtonsDeduceMarkAndClear() throws Exception {
	plant(model(), ".*", "**.......*.*");
	// The cleared counts 1, 2, 1 on the top edge over bombs at (10,2) and (12,2) let deduce open
	// (11,2) as 4 + 2 = 6; mark then flags all five bombs, leaving only the walled-in safe (1,1)
	// covered, and clear opens it to win.
	left(10, 1);
	left(11, 1);
	left(12, 1);
	applet.deduceButton_actionPerformed(null);
	assertEquals(6, model().getDisplay()[11][2]);
	left(20, 20);
	applet.markButton_actionPerformed(null);
	assertEquals("Left: 0 Covered: 1", applet.message.getText());
	applet.clearButton_actionPerformed(null);
	assertEquals("You WIN!", applet.message.getText());
	assertHelpersEnabled(false);
}

@Test
public void lazyFinishesWhatTheHelpersCan() throws Exception {
	plant(model(), ".*", "**");
	left(20, 20);
	applet.lazyButton_actionPerformed(null);
	assertEquals("You WIN!", applet.message.getText());
}
}
