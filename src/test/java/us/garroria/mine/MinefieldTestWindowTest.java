/*
 * Starts the MinefieldTest window packed with a fresh game and drives it through its own handler
 * methods, reading the bombcount, unmarkedCount and message labels and the model's display grid.
 * The lazy test swaps System.out to count the games lazy reports.
 */
package us.garroria.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.garroria.mine.MinefieldModelTest.click;
import static us.garroria.mine.MinefieldModelTest.plant;

import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the older window MinefieldTest does, started as its main starts it.
 */
public class MinefieldTestWindowTest {
	private MinefieldTest f;

@Before
public void start() {
	f = new MinefieldTest();
	f.pack();
	f.restartGame();
}

@After
public void close() {
	f.dispose();
}

private int[][] board() {
	return f.minefieldView1.getModel().getDisplay();
}

@Test
public void clicksAndOopsModeWorkThroughItsOwnHandlers() throws Exception {
	assertEquals("144", f.unmarkedCount.getText());
	plant(f.minefieldView1.getModel(), "**");
	// (12,12) is far from the bombs at (1,1) and (2,1), so it reads 4 + 0 and opens its area.
	f.minefieldView1_MouseClicked(click(f.minefieldView1, 12, 12, InputEvent.BUTTON1_MASK));
	assertEquals(4, board()[12][12]);
	f.minefieldView1_MouseClicked(click(f.minefieldView1, 2, 1, InputEvent.BUTTON3_MASK));
	assertEquals("1", f.bombcount.getText());
	f.checkboxMenuItemOps.setState(true);
	// In Oops mode a left click on the bomb at (1,1) flags it, which completes the board and wins.
	f.minefieldView1_MouseClicked(click(f.minefieldView1, 1, 1, InputEvent.BUTTON1_MASK));
	assertEquals(1, board()[1][1]);
	assertEquals("You WIN!", f.message.getText());
	assertFalse(f.lazyButton.isEnabled());
}

@Test
public void menusAndRestartStartNewGames() {
	f.menuItemLarge_actionPerformed(null);
	assertEquals("900", f.unmarkedCount.getText());
	assertFalse(f.menuItemLarge.isEnabled());
	f.menuItemEasy_actionPerformed(null);
	// Easy chosen before Medium gives the new 20-by-20 game 28 bombs.
	f.menuItemMedium_actionPerformed(null);
	assertEquals("400", f.unmarkedCount.getText());
	assertEquals("28", f.bombcount.getText());
	f.menuItemDifficult_actionPerformed(null);
	f.menuItemModerate_actionPerformed(null);
	assertFalse(f.menuItemModerate.isEnabled());
	f.menuItemSmall_actionPerformed(null);
	assertEquals("20", f.bombcount.getText());
	f.checkboxMenuItemQuickStart.setState(true);
	f.restartButton_actionPerformed(null);
	assertTrue(Integer.parseInt(f.unmarkedCount.getText()) < 144);
}

@Test
public void markClearAndDeduceWorkThroughItsOwnHandlers() throws Exception {
	// Bombs (5,11) and (7,11) sit above the bottom row, whose cleared counts 1, 2, 1 let deduce
	// open (6,11) as 4 + 2; (12,1) then opens the rest, leaving (1,1) walled in by three bombs
	// until mark and clear, where its count of 3 shows as 7.
	plant(f.minefieldView1.getModel(), ".*", "**", "", "", "", "", "", "", "", "", "....*.*");
	for (int x = 5; x <= 7; x++)
		f.minefieldView1_MouseClicked(click(f.minefieldView1, x, 12, InputEvent.BUTTON1_MASK));
	f.deduceButton_actionPerformed(null);
	assertEquals(6, board()[6][11]);
	f.minefieldView1_MouseClicked(click(f.minefieldView1, 12, 1, InputEvent.BUTTON1_MASK));
	f.markButton_actionPerformed(null);
	assertEquals("0", f.bombcount.getText());
	f.clearButton_actionPerformed(null);
	assertEquals(7, board()[1][1]);
	assertEquals("You WIN!", f.message.getText());
}

@Test(timeout = 60000)
public void lazyPlaysAHundredGamesWithoutClearingABomb() {
	f.checkboxMenuItemQuickStart.setState(true);
	f.restartGame();
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	// The stream is restored in finally so later tests print normally even if lazy throws;
	// splitting on \R accepts any line ending, and exactly 100 Success or Failed lines with no
	// LOSS?? line must appear.
	try {
		f.lazyButton_actionPerformed(null);
	} finally {
		System.setOut(out);
	}
	int games = 0;
	for (String line : printed.toString().split("\\R")) {
		assertFalse(line.equals("LOSS??"));
		if (line.equals("Success") || line.equals("Failed"))
			games++;
	}
	assertEquals(100, games);
}
}
