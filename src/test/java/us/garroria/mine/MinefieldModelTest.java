package us.garroria.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The deduction rules of MinefieldModel that the front ends' tests do not reach.
 * Display values: 0 covered, 1 flag, 2 question mark, 4 + count for a cleared square.
 */
public class MinefieldModelTest {

/**
 * Lays the bombs of a model before its first move: row y of the board is rows[y-1],
 * '*' is a bomb and every square past the strings is safe. Recounts the squares and the bombs.
 */
static void plant(MinefieldModel m, String... rows) throws Exception {
	// Two extra rows and columns of zeros let the neighbour loop read x-1 and x+1 at the edges
	// without bounds checks.
	int[][] value = new int[m.getXSize() + 2][m.getYSize() + 2];
	int bombs = 0;
	for (int y = 1; y <= rows.length; y++)
		for (int x = 1; x <= rows[y - 1].length(); x++)
			if (rows[y - 1].charAt(x - 1) == '*') {
				value[x][y] = -1;
				bombs++;
			}
	// The loop test skips bombs, so they keep -1. A safe square counts its -1 neighbours, never
	// itself, since it is not negative.
	for (int x = 1; x <= m.getXSize(); x++)
		for (int y = 1; y <= m.getYSize(); y++)
			for (int i = x - 1; i <= x + 1 && value[x][y] >= 0; i++)
				for (int j = y - 1; j <= y + 1; j++)
					if (value[i][j] < 0)
						value[x][y]++;
	// Both fields are replaced, so bombsLeft matches the planted bombs rather than the count the
	// model was built with.
	Field f = MinefieldModel.class.getDeclaredField("value");
	f.setAccessible(true);
	f.set(m, value);
	f = MinefieldModel.class.getDeclaredField("bombsLeft");
	f.setAccessible(true);
	f.setInt(m, bombs);
}

/**
 * A click on square (x, y) of a view, with the button of mask.
 */
static MouseEvent click(Component view, int x, int y, int mask) {
	// Square (x, y) is hit at pixel (20x-10, 20y-10); for example, (3, 2) is hit at (50, 30).
	return new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, mask, x * 20 - 10, y * 20 - 10, 1, false);
}

@Test
public void clearOutsideTheBoardDoesNothing() {
	MinefieldModel m = new MinefieldModel(4, 3, 1);
	// x 7 and y 6 lie past the 4 by 3 board, so covered stays at 4 * 3 = 12.
	assertFalse(m.clear(7, 1));
	assertFalse(m.clear(1, 6));
	assertEquals(12, m.getCovered());
}

@Test
public void firstOrderClearGoesOnFromTheSquaresItOpens() throws Exception {
	MinefieldModel m = new MinefieldModel(3, 3, 2);
	plant(m, "*", "", "..*");
	// (3,1) has count 0, so it also opens (2,1), (2,2) and (3,2).
	m.clear(3, 1);
	m.toggle(1, 1);
	assertTrue(m.firstOrderClear());
	// (2,1) clears (1,2), whose own count then clears (1,3) and (2,3)
	assertEquals(4, m.getDisplay()[1][3]);
	assertEquals(5, m.getDisplay()[2][3]);
	assertEquals(0, m.getDisplay()[3][3]);
	// Only bomb (3,3) stays covered, because the flagged (1,1) is not counted.
	assertEquals(1, m.getCovered());
}

@Test
public void secondOrderMarkFlagsEveryHiddenSquareWhenAllAreBombs() throws Exception {
	MinefieldModel m = new MinefieldModel(5, 1, 2);
	plant(m, "**");
	// This clears through the zeros to (3,1). The two toggles leave a question mark on (1,1),
	// which still counts as hidden.
	m.clear(5, 1);
	m.toggle(1, 1);
	m.toggle(1, 1);
	// no count touches (1,1): only the bombs-equal-unmarked rule can flag it
	assertTrue(m.secondOrderMark());
	assertEquals(1, m.getDisplay()[1][1]);
	assertEquals(1, m.getDisplay()[2][1]);
	assertEquals(0, m.getBombsLeft());
	assertEquals(0, m.getCovered());
}

@Test
public void thirdOrderClearMarksAndClearsBelowOneTwoTwoOne() throws Exception {
	MinefieldModel m = new MinefieldModel(4, 3, 2);
	// Bombs at (2,2) and (3,2) sit under a top row reading 1-2-2-1. Its ends prove (1,2) and (4,2)
	// safe, each with count 1, shown as 5.
	plant(m, "", ".**");
	for (int x = 1; x <= 4; x++)
		m.clear(x, 1);
	assertTrue(m.thirdOrderClear());
	assertEquals(5, m.getDisplay()[1][2]);
	assertEquals(1, m.getDisplay()[2][2]);
	assertEquals(1, m.getDisplay()[3][2]);
	assertEquals(5, m.getDisplay()[4][2]);

	// a question mark on a safe square is not taken for a bomb
	m = new MinefieldModel(4, 3, 2);
	plant(m, "", ".**");
	for (int x = 1; x <= 4; x++)
		m.clear(x, 1);
	m.toggle(1, 2);
	m.toggle(1, 2);
	assertTrue(m.thirdOrderClear());
	assertEquals(2, m.getDisplay()[1][2]);
	assertEquals(1, m.getDisplay()[2][2]);
	assertEquals(1, m.getDisplay()[3][2]);
	assertEquals(5, m.getDisplay()[4][2]);
}

@Test(timeout = 10000)
public void thirdOrderClearStopsWhenItsMovesChangeNothing() throws Exception {
	// the game is lost: the 1-2-1 still fits, but nothing can be cleared
	MinefieldModel m = new MinefieldModel(5, 3, 2);
	// Bombs at (2,1) and (4,1), and clearing (2,1) loses. The timeout fails a search that loops
	// instead of letting it hang the run.
	plant(m, ".*.*");
	m.clear(1, 1);
	m.clear(3, 1);
	m.clear(5, 1);
	for (int x = 2; x <= 4; x++)
		m.clear(x, 2);
	m.clear(2, 1);
	assertFalse(m.thirdOrderClear());
}
}
