/*
 * Starts a packed Minefield window with a fresh 12-by-12 game and checks each menu, button and
 * click through its own handler methods. Clicks built by click go to the view's click handler,
 * assertCounts compares the three labels, and plant fixes the bombs so every count and outcome can
 * be traced.
 */
package us.garroria.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static us.garroria.mine.MinefieldModelTest.click;
import static us.garroria.mine.MinefieldModelTest.plant;

import java.awt.MenuItem;
import java.awt.event.InputEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the game window Minefield does, started as its main starts it.
 */
public class MinefieldWindowTest {
	private Minefield f;

@Before
public void start() {
	f = new Minefield();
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

private void left(int x, int y) {
	f.minefieldView1_MouseClicked(click(f.minefieldView1, x, y, InputEvent.BUTTON1_MASK));
}

private void right(int x, int y) {
	// Button 3 is the right button, which cycles a covered square through flag, question mark and
	// covered.
	f.minefieldView1_MouseClicked(click(f.minefieldView1, x, y, InputEvent.BUTTON3_MASK));
}

private void assertCounts(String bombs, String unmarked, String message) {
	assertEquals(bombs, f.bombcount.getText());
	assertEquals(unmarked, f.unmarkedCount.getText());
	assertEquals(message, f.message.getText());
}

private void assertHelpersEnabled(boolean enabled) {
	assertEquals(enabled, f.markButton.isEnabled());
	assertEquals(enabled, f.clearButton.isEnabled());
	assertEquals(enabled, f.deduceButton.isEnabled());
	assertEquals(enabled, f.lazyButton.isEnabled());
}

@Test
public void startsASmallModerateGame() {
	assertEquals("Minefield Game", f.getTitle());
	assertEquals(12, f.minefieldView1.getModel().getXSize());
	assertEquals(12, f.minefieldView1.getModel().getYSize());
	assertCounts("20", "144", "Good Luck!");
	assertFalse(f.menuItemSmall.isEnabled());
	assertFalse(f.menuItemModerate.isEnabled());
}

@Test
public void aBufferedViewDrawsAFirstModelOfItsDefaultSize() {
	MinefieldView v = new MinefieldView();
	v.setBuffered(true);
	f.add(v);
	f.pack();
	v.setModel(new MinefieldModel(20, 20, 57));
	v.updateChanges();
}

@Test
public void leftClickClearsAndAZeroOpensItsArea() throws Exception {
	plant(f.minefieldView1.getModel(), "*");
	// (2,2) touches only the bomb at (1,1), so it reads 4 + 1 = 5 and unmarked drops to 143.
	left(2, 2);
	assertEquals(5, board()[2][2]);
	assertCounts("1", "143", "Good Luck!");
	// Column 14 is pixel 270, past the 240 pixels of a 12-column board.
	left(14, 3);		// on the canvas, right of the board
	assertCounts("1", "143", "Good Luck!");
	// (12,12) counts 0, so its area opens out to every safe square; only the bomb stays covered
	// and (2,1) shows its count of 1.
	left(12, 12);
	assertEquals(4, board()[12][12]);
	assertEquals(5, board()[2][1]);
	assertCounts("1", "1", "Good Luck!");
}

@Test
public void rightClickCyclesFlagQuestionMarkCovered() throws Exception {
	plant(f.minefieldView1.getModel(), "*");
	// Flagging (5,5) drops bombs left to 0 though it is safe, so (6,6) cannot be flagged; the
	// question mark gives the bomb back and counts as unmarked again, 144.
	right(5, 5);
	assertEquals(1, board()[5][5]);
	assertCounts("0", "143", "Good Luck!");
	right(6, 6);		// no bombs left to flag
	assertEquals(0, board()[6][6]);
	right(5, 5);
	assertEquals(2, board()[5][5]);
	assertCounts("1", "144", "Good Luck!");
	right(5, 5);
	assertEquals(0, board()[5][5]);
}

@Test
public void clearingABombLoses() throws Exception {
	plant(f.minefieldView1.getModel(), "*.*.*");
	// Flags (1,1), turns (3,1) into a question mark and flags the safe (7,7) before clearing the
	// bomb at (5,1).
	right(1, 1);
	right(3, 1);
	right(3, 1);
	right(7, 7);
	left(5, 1);
	assertEquals(1, board()[1][1]);
	assertEquals(3, board()[3][1]);
	assertEquals(3, board()[5][1]);
	assertEquals(13, board()[7][7]);
	assertEquals("You LOSE!", f.message.getText());
	assertHelpersEnabled(false);
	// After the loss clicks are ignored and (8,8) stays covered.
	left(8, 8);
	assertEquals(0, board()[8][8]);
}

@Test
public void clearingAllAndFlaggingAllWins() throws Exception {
	plant(f.minefieldView1.getModel(), "*");
	// Winning needs every safe square cleared and every bomb flagged: unmarked and bombs left both
	// reach 0.
	left(12, 12);
	right(1, 1);
	assertCounts("0", "0", "You WIN!");
	assertHelpersEnabled(false);
}

@Test
public void oopsModeFlagsABombInsteadOfLosing() throws Exception {
	f.checkboxMenuItemOps.setState(true);
	plant(f.minefieldView1.getModel(), "*");
	left(1, 1);
	assertEquals(1, board()[1][1]);
	assertCounts("0", "143", "Good Luck!");
}

@Test
public void quickStartOpensAnEmptyArea() {
	// Quick start must open at least one square with a count of 0, shown as 4.
	f.checkboxMenuItemQuickStart.setState(true);
	f.restartButton_actionPerformed(null);
	boolean zero = false;
	for (int x = 1; x <= 12; x++)
		for (int y = 1; y <= 12; y++)
			zero |= board()[x][y] == 4;
	assertTrue(zero);
}

@Test
public void sizeMenuStartsAGameOfThatSize() {
	f.menuItemMedium_actionPerformed(null);
	assertSize(20, 20, f.menuItemMedium);
	f.menuItemLarge_actionPerformed(null);
	assertSize(30, 30, f.menuItemLarge);
	f.menuItemHuge_actionPerformed(null);
	assertSize(59, 45, f.menuItemHuge);
	f.menuItem1600x1200_actionPerformed(null);
	assertSize(75, 55, f.menuItem1600x1200);
	f.menuItemSmall_actionPerformed(null);
	assertSize(12, 12, f.menuItemSmall);
}

/**
 * A new game of the chosen size has all w * h squares unmarked, and only the chosen size item is
 * disabled.
 */
private void assertSize(int w, int h, MenuItem chosen) {
	assertEquals(w, f.minefieldView1.getModel().getXSize());
	assertEquals(h, f.minefieldView1.getModel().getYSize());
	assertEquals(String.valueOf(w * h), f.unmarkedCount.getText());
	for (MenuItem i : new MenuItem[] {f.menuItemSmall, f.menuItemMedium,
			f.menuItemLarge, f.menuItemHuge, f.menuItem1600x1200})
		assertEquals(i != chosen, i.isEnabled());
}

@Test
public void difficultyTakesEffectAtRestart() {
	f.menuItemMedium_actionPerformed(null);
	// Choosing Easy swaps which difficulty item is disabled but keeps the running game's 57 bombs
	// until restart builds a new 20-by-20 model with 28.
	f.menuItemEasy_actionPerformed(null);
	assertFalse(f.menuItemEasy.isEnabled());
	assertTrue(f.menuItemModerate.isEnabled());
	assertEquals("57", f.bombcount.getText());
	MinefieldModel before = f.minefieldView1.getModel();
	f.restartButton_actionPerformed(null);
	assertNotSame(before, f.minefieldView1.getModel());
	assertEquals(20, f.minefieldView1.getModel().getXSize());
	assertCounts("28", "400", "Good Luck!");
	f.menuItemDifficult_actionPerformed(null);
	assertFalse(f.menuItemDifficult.isEnabled());
	f.restartButton_actionPerformed(null);
	assertEquals("80", f.bombcount.getText());
	f.menuItemModerate_actionPerformed(null);
	assertFalse(f.menuItemModerate.isEnabled());
	f.restartButton_actionPerformed(null);
	assertEquals("57", f.bombcount.getText());
}

@Test
public void markFlagsProvenBombsAndClearOpensTheRest() throws Exception {
	// (1,1) is safe but walled in by bombs: no count opens it
	plant(f.minefieldView1.getModel(), ".*", "**");
	// (12,12) opens every safe square it can reach except (1,1); mark flags its three bomb
	// neighbours and clear opens it, 4 + 3 = 7.
	left(12, 12);
	f.markButton_actionPerformed(null);
	assertEquals(1, board()[2][1]);
	assertEquals(1, board()[1][2]);
	assertEquals(1, board()[2][2]);
	assertCounts("0", "1", "Good Luck!");
	f.clearButton_actionPerformed(null);
	assertEquals(7, board()[1][1]);
	assertEquals("You WIN!", f.message.getText());
}

@Test
public void deduceClearsBelowOneTwoOneOnTheBottomEdge() throws Exception {
	plant(f.minefieldView1.getModel(), "", "", "", "", "", "", "", "", "", "", "....*.*");
	// Cleared counts 1, 2, 1 on the bottom row under bombs at (5,11) and (7,11) prove (6,11) safe;
	// deduce opens it as 4 + 2, leaving 144 - 4 = 140 unmarked.
	left(5, 12);
	left(6, 12);
	left(7, 12);
	f.deduceButton_actionPerformed(null);
	assertEquals(6, board()[6][11]);
	assertCounts("2", "140", "Good Luck!");
}

@Test
public void lazyRepeatsTheHelpersUntilTheGameIsDone() throws Exception {
	plant(f.minefieldView1.getModel(), ".*", "**");
	// Same board as the mark test: lazy repeats the helpers until (1,1) is open and all bombs are
	// flagged.
	left(12, 12);
	f.lazyButton_actionPerformed(null);
	assertCounts("0", "0", "You WIN!");
}
}
