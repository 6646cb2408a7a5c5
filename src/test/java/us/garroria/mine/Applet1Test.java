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
 * The jobs of Applet1, hosted in a Frame as its main hosts it.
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
	return applet.minefieldView1.getModel();
}

private void left(int x, int y) {
	applet.minefieldView1_mouseClicked(click(applet.minefieldView1, x, y, InputEvent.BUTTON1_MASK));
}

private void assertHelpersEnabled(boolean enabled) {
	assertEquals(enabled, applet.button2.isEnabled());
	assertEquals(enabled, applet.button3.isEnabled());
	assertEquals(enabled, applet.button4.isEnabled());
}

@Test
public void startsAModerateTwentyByTwentyGame() {
	assertEquals(20, model().getXSize());
	assertEquals(20, model().getYSize());
	assertEquals(57, model().getBombsLeft());
	assertEquals(3, applet.choice1.getItemCount());
	assertEquals("Moderate", applet.choice1.getSelectedItem());
	assertEquals("Quick Start", applet.checkbox1.getLabel());
	assertEquals("Lazyman's Minefield!", applet.label1.getText());
}

@Test
public void restartTakesTheChoiceAndQuickStart() {
	applet.choice1.select(0);
	applet.button1_actionPerformed(null);
	assertEquals("Left: 28 Covered: 400", applet.label1.getText());
	applet.choice1.select(2);
	applet.button1_actionPerformed(null);
	assertEquals("Left: 80 Covered: 400", applet.label1.getText());
	applet.choice1.select(1);
	applet.checkbox1.setState(true);
	applet.button1_actionPerformed(null);
	assertEquals(57, model().getBombsLeft());
	assertTrue(model().getCovered() < 400);
}

@Test
public void clicksClearAndFlagUntilTheGameIsLost() throws Exception {
	plant(model(), "*.*");
	left(2, 2);
	assertEquals("Left: 2 Covered: 399", applet.label1.getText());
	applet.minefieldView1_mouseClicked(click(applet.minefieldView1, 1, 1, InputEvent.BUTTON3_MASK));
	assertEquals("Left: 1 Covered: 398", applet.label1.getText());
	left(3, 1);
	assertEquals("You LOSE!", applet.label1.getText());
	assertHelpersEnabled(false);
	left(10, 10);
	assertEquals(0, model().getDisplay()[10][10]);
}

@Test
public void helpButtonsDeduceMarkAndClear() throws Exception {
	plant(model(), ".*", "**.......*.*");
	left(10, 1);
	left(11, 1);
	left(12, 1);
	applet.button4_actionPerformed(null);
	assertEquals(6, model().getDisplay()[11][2]);
	left(20, 20);
	applet.button3_actionPerformed(null);
	assertEquals("Left: 0 Covered: 1", applet.label1.getText());
	applet.button2_actionPerformed(null);
	assertEquals("You WIN!", applet.label1.getText());
	assertHelpersEnabled(false);
}

@Test
public void lazyFinishesWhatTheHelpersCan() throws Exception {
	plant(model(), ".*", "**");
	left(20, 20);
	applet.button5_actionPerformed(null);
	assertEquals("You WIN!", applet.label1.getText());
}
}
