package us.garroria.mine;

import java.util.Random;

/**
 * Model of a Minesweeper game.
 */
@SuppressWarnings("SpellCheckingInspection")
public class MinefieldModel {

    /**
     * Rule action: leave the square as it is
     */
    private static final int ANONE = 0;

    /**
     * Rule action: mark the square as a bomb
     */
    private static final int AMARK = 1;

    /**
     * Rule action: clear the square
     */
    private static final int ACLEAR = 2;

    /**
     * Rule cell types: TCLEAR must not be a hidden square on the board, THID must be a hidden square
     * on the board, TNC is not checked. Any other value is the number of unmarked mines that must
     * remain around an exposed square.
     */
    private static final int TCLEAR = -3, THID = -2, TNC = -1;

    /**
     * Offset to make a nonbomb exposed square
     */
    private static final int EXPOSEDOFFSET = 4;

    /**
     * Display states: anything from EXPOSED up is exposed, EXPOSEDBOMB is an exposed bomb,
     * COVERED is an untouched square and NOTABOMB is a flag that was wrong.
     */
    private static final int EXPOSED = 3, EXPOSEDBOMB = 3, COVERED = 0, NOTABOMB = 13;

    /**
     * Mark is flag or question mark
     */
    private static final int FLAG = 1, QMARK = 2;

    /**
     * Stored in value for a mine; every other square holds 0 to 8, so value < 0 is the mine test.
     */
    private static final int BOMB = -1;

    /**
     * Number of bombs left according to the user
     */
    private int bombsLeft;

    /**
     * Number of squares left to be cleared
     */
    private int covered;

    /**
     * Array of 0 for covered, 1 for flag, 2 for question mark, 3 for exposed bomb,
     * 4-12 for cleared square (count plus 4) and 13 for a wrong flag.
     * Indices are 1-based; the outer border is never played.
     */
    private int[][] display;

    /**
     * Width of board
     */
    private int xSize;

    /**
     * Height of board
     */
    private int ySize;

    /**
     * Array of either -1 for mine or 0-8 for count
     */
    private int[][] value;

    /**
     * Transform rules and actions
     */
    private static int[][][] rules, actions;

    /**
     * Rule widths and heights
     */
    private static int[][] sizes =
             {{3, 3}, {3, 3}, {3, 3}, {3, 3},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 5}, {3, 5}, {5, 3}, {5, 3},

             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 5}, {3, 5}, {5, 3}, {5, 3},

             {4, 3}, {4, 3}, {3, 4}, {3, 4},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 4}, {3, 4}, {4, 3}, {4, 3},
             {3, 5}, {3, 5}, {5, 3}, {5, 3}};


    static {
        // The first index of every rule and action is x and the second is y, so each inner row as
        // written lies along one board column. sizes[test] must equal {rules[test].length,
        // rules[test][0].length}; rules[4] has 3 inner rows of 4, giving {3, 4}.
        rules = new int[48][][];
        actions = new int[48][][];
        // Each rule is followed by its flipped and rotated variants.
        // 1-2-1 with exposed squares above: clear below the 2
        rules[0] = new int[][] {{TCLEAR, TCLEAR, TCLEAR}, {1, 2, 1}, {THID, THID, THID}};
        actions[0] = new int[][] {
                {ANONE, ANONE, ANONE},
                {ANONE, ANONE, ANONE},
                {ANONE, ACLEAR, ANONE}};

        // flip reverses the x order and reuses the source's row arrays, so rules[0] and rules[1]
        // share rows and no table may be changed after this block.
        rules[1] = flip(rules[0]);
        // Each action table gets the same transform as its rule, so every action stays over the
        // cell it was written for.
        actions[1] = flip(actions[0]);

        // rotate swaps x and y, turning a 3 by 4 table into a 4 by 3 one; rotating the original
        // and its flip gives the other two orientations.
        rules[2] = rotate(rules[0]);
        actions[2] = rotate(actions[0]);

        rules[3] = rotate(rules[1]);
        actions[3] = rotate(actions[1]);

        // 1-2-2-1 with exposed squares above: mark below the 2s, clear below the 1s
        rules[4] = new int[][] {
                {TCLEAR, TCLEAR, TCLEAR, TCLEAR},
                {1, 2, 2, 1},
                {THID, THID, THID, THID}};
        actions[4] = new int[][] {
                {ANONE, ANONE, ANONE, ANONE},
                {ANONE, ANONE, ANONE, ANONE},
                {ACLEAR, AMARK, AMARK, ACLEAR}};

        rules[5] = flip(rules[4]);
        actions[5] = flip(actions[4]);

        rules[6] = rotate(rules[4]);
        actions[6] = rotate(actions[4]);

        rules[7] = rotate(rules[5]);
        actions[7] = rotate(actions[5]);

        // 1-1-1 enclosed by exposed squares: mark below the middle, clear below the ends
        rules[8] = new int[][] {
                {TCLEAR, TCLEAR, TCLEAR, TCLEAR, TCLEAR},
                {TCLEAR, 1, 1, 1, TCLEAR},
                {TCLEAR, THID, THID, THID, TCLEAR}};
        actions[8] = new int[][] {
                {ANONE, ANONE, ANONE, ANONE, ANONE},
                {ANONE, ANONE, ANONE, ANONE, ANONE},
                {ANONE, ACLEAR, AMARK, ACLEAR, ANONE}};

        rules[9] = flip(rules[8]);
        actions[9] = flip(actions[8]);

        rules[10] = rotate(rules[8]);
        actions[10] = rotate(actions[8]);

        rules[11] = rotate(rules[9]);
        actions[11] = rotate(actions[9]);

        // 1-1 with hidden squares extending left: clear the leftmost
        rules[12] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 1, 1, TCLEAR}, {THID, THID, THID, TCLEAR}};
        actions[12] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {ACLEAR, ANONE, ANONE, ANONE}};

        rules[13] = flip(rules[12]);
        actions[13] = flip(actions[12]);

        rules[14] = rotate(rules[12]);
        actions[14] = rotate(actions[12]);

        rules[15] = rotate(rules[13]);
        actions[15] = rotate(actions[13]);

        // 1-1 with hidden squares extending right: clear the rightmost
        rules[16] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 1, 1, TCLEAR}, {TCLEAR, THID, THID, THID}};
        actions[16] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ACLEAR}};

        rules[17] = flip(rules[16]);
        actions[17] = flip(actions[16]);

        rules[18] = rotate(rules[16]);
        actions[18] = rotate(actions[16]);

        rules[19] = rotate(rules[17]);
        actions[19] = rotate(actions[17]);

        // 2-1 with hidden squares extending left: mark the leftmost
        rules[20] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 2, 1, TCLEAR}, {THID, THID, THID, TCLEAR}};
        actions[20] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {AMARK, ANONE, ANONE, ANONE}};

        rules[21] = flip(rules[20]);
        actions[21] = flip(actions[20]);

        rules[22] = rotate(rules[20]);
        actions[22] = rotate(actions[20]);

        rules[23] = rotate(rules[21]);
        actions[23] = rotate(actions[21]);

        // 1-2 with hidden squares extending right: mark the rightmost
        rules[24] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 1, 2, TCLEAR}, {TCLEAR, THID, THID, THID}};
        actions[24] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, AMARK}};

        rules[25] = flip(rules[24]);
        actions[25] = flip(actions[24]);

        rules[26] = rotate(rules[24]);
        actions[26] = rotate(actions[24]);

        rules[27] = rotate(rules[25]);
        actions[27] = rotate(actions[25]);

        // 1-2-2-2-1 with exposed squares above: mark below the middle
        rules[28] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {1, 2, 2, 2, 1}, {THID, THID, THID, THID, THID}};
        actions[28] = new int[][] {{ANONE, ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, AMARK, ANONE, ANONE}};

        rules[29] = flip(rules[28]);
        actions[29] = flip(actions[28]);

        rules[30] = rotate(rules[28]);
        actions[30] = rotate(actions[28]);

        rules[31] = rotate(rules[29]);
        actions[31] = rotate(actions[29]);

        // 1-1-1 over a 1 surrounded by hidden squares: clear the bottom row
        rules[32] = new int[][] {{TCLEAR, TCLEAR, TCLEAR}, {1, 1, 1}, {THID, 1, THID}, {THID, THID, THID}};
        actions[32] = new int[][] {{ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE}, {ACLEAR, ACLEAR, ACLEAR}};

        rules[33] = flip(rules[32]);
        actions[33] = flip(actions[32]);

        rules[34] = rotate(rules[32]);
        actions[34] = rotate(actions[32]);

        rules[35] = rotate(rules[33]);
        actions[35] = rotate(actions[33]);

        // 1-1-2 with hidden squares extending right: clear the rightmost
        rules[36] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 1, 1, 2}, {TCLEAR, THID, THID, THID}};
        actions[36] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ACLEAR}};

        rules[37] = flip(rules[36]);
        actions[37] = flip(actions[36]);

        rules[38] = rotate(rules[36]);
        actions[38] = rotate(actions[36]);

        rules[39] = rotate(rules[37]);
        actions[39] = rotate(actions[37]);

        // 2-1-1 with hidden squares extending left: clear the leftmost
        rules[40] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {2, 1, 1, TCLEAR}, {THID, THID, THID, TCLEAR}};
        actions[40] = new int[][] {{ANONE, ANONE, ANONE, ANONE}, {ANONE, ANONE, ANONE, ANONE}, {ACLEAR, ANONE, ANONE, ANONE}};

        rules[41] = flip(rules[40]);
        actions[41] = flip(actions[40]);

        rules[42] = rotate(rules[40]);
        actions[42] = rotate(actions[40]);

        rules[43] = rotate(rules[41]);
        actions[43] = rotate(actions[41]);

        // 2-1-2 with hidden squares below: mark below the 1
        rules[44] = new int[][] {{TCLEAR, TCLEAR, TCLEAR, TCLEAR, TCLEAR}, {TCLEAR, 2, 1, 2, TCLEAR}, {THID, THID, THID, THID, THID}};
        actions[44] = new int[][] {
                {ANONE, ANONE, ANONE, ANONE, ANONE},
                {ANONE, ANONE, ANONE, ANONE, ANONE},
                {ANONE, ANONE, AMARK, ANONE, ANONE}};

        rules[45] = flip(rules[44]);
        actions[45] = flip(actions[44]);

        rules[46] = rotate(rules[44]);
        actions[46] = rotate(actions[44]);

        rules[47] = rotate(rules[45]);
        actions[47] = rotate(actions[45]);
    }


    /**
     * Return number of bombs left for this board according to the player.
     *
     * @return  Number of bombs left
     */
    public int getBombsLeft() {
        return bombsLeft;
    }

    /**
     * Return number of squares to be cleared for this board.
     *
     * @return  Number of squares to be cleared
     */
    public int getCovered() {
        return covered;
    }

    /**
     * return the current state of this game.
     *
     * @return The 2D array representation of the display with 1-based indices
     */
    public int[][] getDisplay() {
        return display;
    }

    /**
     * Fetch width of game board.
     *
     * @return  Width
     */
    public int getXSize() {
        return xSize;
    }

    /**
     * Fetch height of game board.
     *
     * @return  Height
     */
    public int getYSize() {
        return ySize;
    }

    /**
     * Make a move that is always right: flag a bomb, otherwise clear the square.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return  Success result
     */
    public boolean opsClear(int x, int y) {
        // Off-board coordinates, including the unplayed border, change nothing.
        if (x < 1 || x > xSize || y < 1 || y > ySize) {
            return false;
        }

        // A mine is flagged only from the plain covered state; a flag or question mark already
        // there gives false, and toggle also refuses once bombsLeft is 0.
        if (value[x][y] == BOMB) {
            return display[x][y] == COVERED && toggle(x, y);
        }

        return clear(x, y);
    }

    /**
     * Perform a quick start move (i.e. clear a random empty square.)
     *
     * @return  Success result
     */
    public boolean quickStart() {
        Random r = new Random();
        int xp, yp;

        // Draws until it hits a square whose value is 0, with no mine on or next to it, so the
        // clear opens an area.
        do {
            // nextDouble is in [0, 1), so with xSize 9 the product stays below 9 and floor plus 1
            // gives 1 to 9.
            xp = (int)Math.floor(r.nextDouble() * xSize) + 1;
            yp = (int)Math.floor(r.nextDouble() * ySize) + 1;
        } while (value[xp][yp] != 0);

        return clear(xp, yp);
    }

    /**
     * Automatically clear an empty square.
     *
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void autoClear(int x, int y) {
        if (x < 1 || x > xSize || y < 1 || y > ySize) {
            return;
        }

        // Flags, question marks and exposed squares stop the fill, so each square is exposed at
        // most once and the recursion ends.
        if (display[x][y] != COVERED) {
            return;
        }

        // An exposed square stores its count plus 4; a count of 2 becomes 6.
        display[x][y] = value[x][y] + EXPOSEDOFFSET;
        covered--;

        // Only a zero square spreads to its neighbours, and the fill stops once nothing is left to
        // clear.
        if (covered <= 0 || value[x][y] != 0) {
            return;
        }

        autoClear(x - 1, y - 1);
        autoClear(x, y - 1);
        autoClear(x + 1, y - 1);

        autoClear(x - 1, y);
        autoClear(x + 1, y);

        autoClear(x - 1, y + 1);
        autoClear(x, y + 1);
        autoClear(x + 1, y + 1);
    }

    /**
     * Do first order clearing.
     * @return  If anything was cleared
     */
    public boolean firstOrderClear() {
        boolean success = false;

        // All bombs flagged: clear everything else
        if (bombsLeft == 0) {
            if (covered > 0) {
                for (int x = 1; x <= xSize; x ++) {
                    for (int y = 1; y <= ySize; y++) {
                        if (display[x][y] == COVERED) {
                            clear(x, y);
                        } else if (display[x][y] == QMARK) {
                            // clear only opens COVERED squares, so a question mark goes back to
                            // covered first.
                            toggle(x,y);
                            clear(x, y);
                        }
                    }
                }

                // Every unflagged square has been opened, so the neighbour pass is skipped.
                return true;
            }
        }

        for (int x=1; x<=xSize; x++) {
            for (int y=1; y<=ySize; y++) {
                // A count whose flags already match it leaves all other neighbours free. Display 4
                // (count 0) fails the strict test, and NOTABOMB gives 13 - 4 = 9, which a flag
                // count of at most 8 can never equal. Flagged neighbours are not touched, since
                // clear opens only COVERED squares.
                if (display[x][y] > EXPOSEDOFFSET && flagged(x, y) == display[x][y] - EXPOSEDOFFSET) {
                    success |= clear(x - 1, y - 1);
                    success |= clear(x, y - 1);
                    success |= clear(x + 1, y - 1);
                    success |= clear(x - 1, y);
                    success |= clear(x + 1, y);
                    success |= clear(x - 1, y + 1);
                    success |= clear(x, y + 1);
                    success |= clear(x + 1, y + 1);
                }
            }
        }

        // Repeats until a pass opens nothing, since each clear can expose new counts that now
        // qualify.
        if (success) {
            firstOrderClear();
        }

        return success;
    }


    /**
     * Count number of flags near the passed square.
     *
     * @param x  X coordinate
     * @param y Y coordinate
     * @return  Number of flags
     */
    private int flagged(int x, int y)
    {
        int result=0;

        // Reads at x - 1 and x + 1 stay in bounds for 1..xSize because of the border, whose cells
        // are 0 and never FLAG.
        if (display[x - 1][y - 1] == FLAG) {
            result ++;
        }

        if (display[x][y - 1] == FLAG) {
            result ++;
        }

        if (display[x + 1][y - 1] == FLAG) {
            result ++;
        }

        if (display[x - 1][y] == FLAG) {
            result ++;
        }

        if (display[x + 1][y] == FLAG) {
            result ++;
        }

        if (display[x - 1][y + 1] == FLAG) {
            result ++;
        }

        if (display[x][y + 1] == FLAG) {
            result ++;
        }

        if (display[x + 1][y + 1] == FLAG) {
            result ++;
        }

        return result;
    }

    /**
     * clear a square of the board.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return Success flag
     */
    public boolean clear(int x, int y) {
        if (x < 1 || x > xSize || y < 1 || y > ySize)
            return false;
        // covered is 0 once the board is finished or a mine went off, so no further square opens.
        if (display[x][y] != COVERED || covered == 0)
            return false;

        if (value[x][y] == BOMB) {
            // Losing move: every unflagged mine is shown, and each wrong flag becomes NOTABOMB and
            // hands its count back to bombsLeft.
            display[x][y] = EXPOSEDBOMB;

            for (int j = 1; j <= ySize; j++)
                for (int i = 1; i <= xSize; i++)
                    if (display[i][j] == COVERED || display[i][j] == QMARK) {
                        if (value[i][j] == BOMB) {
                            display[i][j] = EXPOSEDBOMB;
                        }
                    } else if (display[i][j] == FLAG) {
                        if (value[i][j] != BOMB) {
                            display[i][j] = NOTABOMB;
                            bombsLeft++;
                        }
                    }
                // Runs once, after the reveal loop.
                covered = 0;

            return true;
        }
        display[x][y] = value[x][y] + EXPOSEDOFFSET;
        covered--;

        // Only a zero square floods; when covered reached 0 there is nothing left to open.
        if (covered > 0 && value[x][y] == 0) {
            autoClear(x - 1, y - 1);
            autoClear(x, y - 1);
            autoClear(x + 1, y - 1);
            autoClear(x - 1, y);
            autoClear(x + 1, y);
            autoClear(x - 1, y + 1);
            autoClear(x, y + 1);
            autoClear(x + 1, y + 1);
        }
        return true;
    }

    /** Count the hidden (covered, flagged or question-marked) squares around a point
     *
     * @param x  X coordinate
     * @param y Y coordinate
     * @return  Number of hidden squares
     */
    private int covered(int x, int y)
    {
        int result=0;

        // The border is 0, which equals COVERED, so the x and y range checks keep it from counting
        // as hidden. Any display below EXPOSED (0, 1 or 2) counts, flags included.
        if (y > 1) {
            if (display[x - 1][y - 1] < EXPOSED && x>1) {
                result++;
            }

            if (display[x][y - 1] < EXPOSED) {
                result++;
            }

            if (display[x + 1][y - 1] < EXPOSED && x<xSize) {
                result++;
            }
        }

        if (display[x - 1][y] < EXPOSED && x>1) {
            result++;
        }

        if (display[x + 1][y] < EXPOSED && x<xSize) {
            result++;
        }

        if (y < ySize) {
            if (display[x - 1][y + 1] < EXPOSED && x>1) {
                result++;
            }

            if (display[x][y + 1] < EXPOSED) {
                result++;
            }

            if (display[x + 1][y + 1] < EXPOSED && x<xSize)
                result++;
        }

        return result;
    }

    /**
     * Mark all flags that are known.
     *
     * @return  If anything was flagged
     */
    public boolean secondOrderMark() {
        boolean success = false;

        // Every hidden square is a bomb: flag them all
        if (bombsLeft == covered && bombsLeft > 0) {
            for (int x = 1; x <= xSize; x++) {
                for (int y = 1; y <= ySize; y++) {
                    if (display[x][y] == COVERED) {
                        toggle(x, y);
                    } else {
                        if (display[x][y] == QMARK) {
                            // Two toggles take a question mark through COVERED to FLAG.
                            toggle(x, y);
                            toggle(x, y);
                        }
                    }
                }
            }
            return true;
        }

        for (int x = 1; x <= xSize; x++) {
            for (int y = 1; y <= ySize; y++) {
                // When a count equals the hidden squares around it, flags included, every hidden
                // neighbour is a mine.
                if (display[x][y] > EXPOSEDOFFSET && covered(x, y) == display[x][y] - EXPOSEDOFFSET) {
                    // Question marks are turned back to COVERED first so the eight checks below
                    // flag them too; swapping the two groups would leave them unflagged.
                    if (display[x - 1][y - 1] == QMARK) {
                        toggle(x - 1, y - 1);
                    }

                    if (display[x][y - 1] == QMARK) {
                        toggle(x, y - 1);
                    }

                    if (display[x + 1][y - 1] == QMARK) {
                        toggle(x + 1, y - 1);
                    }

                    if (display[x - 1][y] == QMARK) {
                        toggle(x - 1, y);
                    }

                    if (display[x + 1][y] == QMARK) {
                        toggle(x + 1, y);
                    }

                    if (display[x - 1][y + 1] == QMARK) {
                        toggle(x - 1, y + 1);
                    }

                    if (display[x][y + 1] == QMARK) {
                        toggle(x, y + 1);
                    }

                    if (display[x + 1][y + 1] == QMARK) {
                        toggle(x + 1, y + 1);
                    }

                    if (display[x - 1][y - 1] == COVERED) {
                        success |= toggle(x - 1, y - 1);
                    }

                    if (display[x][y - 1] == COVERED) {
                        success |= toggle(x, y - 1);
                    }

                    if (display[x + 1][y - 1] == COVERED) {
                        success |= toggle(x + 1, y - 1);
                    }

                    if (display[x - 1][y] == COVERED) {
                        success |= toggle(x - 1, y);
                    }

                    if (display[x + 1][y] == COVERED) {
                        success |= toggle(x + 1, y);
                    }

                    if (display[x - 1][y + 1] == COVERED) {
                        success |= toggle(x - 1, y + 1);
                    }

                    if (display[x][y + 1] == COVERED) {
                        success |= toggle(x, y + 1);
                    }

                    if (display[x + 1][y + 1] == COVERED) {
                        success |= toggle(x + 1, y + 1);
                    }
                }
            }
        }

        return success;
    }

    /**
     * toggle a square on the board.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return   success flag
     */
    public boolean toggle(int x, int y) {
        if (x < 1 || x > xSize || y < 1 || y > ySize)
            return false;

        switch (display[x][y]) {
            case COVERED:
                // No flag is placed once the player has as many flags as there are mines.
                if (bombsLeft == 0) {
                    return false;
                }

                // A flagged square leaves covered, so covered counts squares that still need a
                // clear or a flag.
                display[x][y] = FLAG;
                bombsLeft--;
                covered--;
                break;
            case FLAG:
                // The cycle is COVERED, FLAG, QMARK, COVERED; a question mark counts as covered,
                // so leaving FLAG restores both counters.
                display[x][y] = QMARK;
                bombsLeft++;
                covered++;
                break;
            case QMARK:
                display[x][y] = COVERED;
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Calculate the value of a cell for a pattern matching.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return Count of the exposed square less the flags around it,
     * or 0 for a square that is not an exposed count
     */
    private int thirdCheck(int x, int y) {
        // Covered, flag, question mark and exposed-bomb states give a negative count and return 0,
        // as does the border. Display 6 (count 2) with one adjacent flag returns 1.
        int count = display[x][y] - EXPOSEDOFFSET;

        if (count < 0) {
            return 0;
        }

        if (display[x - 1][y - 1] == FLAG) count--;
        if (display[x][y - 1] == FLAG) count--;
        if (display[x + 1][y - 1] == FLAG) count--;
        if (display[x - 1][y] == FLAG) count--;
        if (display[x + 1][y] == FLAG) count--;
        if (display[x - 1][y + 1] == FLAG) count--;
        if (display[x][y + 1] == FLAG) count--;
        if (display[x + 1][y + 1] == FLAG) count--;

        return count;
    }

    /**
     * Perform third-order clear and mark on board.
     * Check for all known patterns on the board. Flip through the set and rotate around the board.
     *
     * @return Success indicator
     */
    public boolean thirdOrderClear() {
        boolean main_success = false;
        boolean success = false;

        // Tries every rule at every placement and repeats whole passes until one changes nothing;
        // main_success keeps whether any pass did.
        do {
            success = false;

            for (int test = 0; test < rules.length; test++) {
                // Placements run from 0 to xSize + 2 - width, so a pattern may overlap the border
                // on either side.
                for (int x = 0; x <= xSize + 2 - sizes[test][0]; x++) {
                    for (int y = 0; y <= ySize + 2 - sizes[test][1]; y++) {
                        boolean isCandidate = true;

                        for (int i = 0; i < sizes[test][0] && isCandidate; i++) {
                            for (int j = 0; j < sizes[test][1] && isCandidate; j++) {
                                int ix = i + x;
                                int jy = j + y;
                                switch (rules[test][i][j]) {
                                    case TNC:
                                        break;
                                    case TCLEAR:
                                        // A TCLEAR cell on the border always matches, so board
                                        // edges act like exposed squares.
                                        if ((ix > 0) && (ix <= xSize) && (jy > 0) && (jy <= ySize)) {
                                                if (display[ix][jy] == COVERED || display[ix][jy] == QMARK) {
                                                isCandidate = false;
                                            }
                                        }
                                        break;
                                    case THID:
                                        // A THID cell must be a playable square; the border never
                                        // qualifies.
                                        if ((ix == 0) || (ix == xSize + 1) || (jy == 0) || (jy == ySize + 1)) {
                                            isCandidate = false;
                                            break;
                                        }

                                        if (display[ix][jy] != COVERED && display[ix][jy] != QMARK) {
                                            isCandidate = false;
                                        }
                                        break;
                                    default:
                                        // A number cell matches when the square's count less its
                                        // adjacent flags equals it.
                                        if (thirdCheck(ix, jy) != rules[test][i][j]) {
                                            isCandidate = false;
                                        }
                                        break;
                                }
                            }
                        }

                        // Actions change the board at once, so later placements in the same pass
                        // see the result.
                        if (isCandidate) {
                            for (int i = 0; i < sizes[test][0]; i++) {
                                for (int j = 0; j < sizes[test][1]; j++) {
                                    int ix = i + x;
                                    int jy = j + y;

                                    switch (actions[test][i][j]) {
                                        case ANONE:
                                            break;
                                        case ACLEAR:
                                            success |= clear(ix, jy);
                                            break;
                                        case AMARK:
                                            // A question mark is first toggled to COVERED so the
                                            // toggle below makes it a FLAG.
                                            if (display[ix][jy] == QMARK) {
                                                success |= toggle(ix, jy);
                                            }
                                            success |= toggle(ix, jy);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            main_success |= success;
        } while (success);

        return main_success;
    }

    /**
     * Make new minefield model with randomly placed mines.
     *
     * @param x X-coordinate of playfield
     * @param y Y-coordinate of playfield
     * @param bombs Number of mines
     */
    public MinefieldModel (int x, int y, int bombs) {
        // Both arrays get a one-square border on every side, so neighbour reads at 1 and at the
        // size need no bounds checks; the border stays 0.
        display = new int[x + 2][y + 2];
        value = new int[x + 2][y + 2];

        xSize = x;
        ySize = y;
        bombsLeft = bombs;
        // Every square starts covered; flags and clears lower this.
        covered = x * y;

        Random r = new Random();

        int xp, yp;

        // Only an empty square takes a mine, so a repeated draw is retried and exactly bombs mines
        // are placed.
        while(bombs > 0) {
            xp = (int)Math.floor(r.nextDouble()*x) + 1;
            yp = (int)Math.floor(r.nextDouble()*y) + 1;

            if(value[xp][yp] == 0) {
                bombs--;
                value[xp][yp] = BOMB;
            }
        }

        for(xp = 1; xp<=xSize; xp++)       {
            for(yp = 1; yp<=ySize; yp++) {
                // Mines keep -1 and other squares count adjacent mines; border cells are never
                // mines and add nothing. A square touching two mines ends at 2.
                if(value[xp][yp] == 0) {
                    if(value[xp-1][yp-1]< 0) {
                        value[xp][yp]++;
                    }
                    if(value[xp][yp-1]<0) {
                        value[xp][yp]++;
                    }
                    if(value[xp+1][yp-1] < 0) {
                        value[xp][yp]++;
                    }
                    if(value[xp-1][yp]<0) {
                        value[xp][yp]++;
                    }
                    if(value[xp+1][yp]<0) {
                        value[xp][yp]++;
                    }
                    if(value[xp-1][yp + 1] <0)     {
                        value[xp][yp]++;
                    }
                    if(value[xp][yp+1]<0) {
                        value[xp][yp]++;
                    }
                    if(value[xp+1][yp+1]<0) {
                        value[xp][yp]++;
                    }
                }
            }
        }
    }

    /**
     * Flip a matrix by rows.
     *
     * @param source Source matrix
     * @return Reflected matrix
     */
    private static int [][] flip(int[][] source) {
        // Mirrors along x only; the inner rows are shared with source, not copied.
        int xsize = source.length;
        int[][] result = new int[xsize][];

        for (int i=0; i<xsize; i++) {
            result[i] = source[xsize-1-i];
        }

        return result;
    }

    /**
     * Transpose a matrix
     * @param source Source matrix
     * @return Transposed matrix
     */
    private static int [][] rotate(int[][] source) {
        int xsize = source.length;
        int ysize = source[0].length;
        // The result has the two dimensions swapped, so a 3 by 5 source gives 5 by 3.
        int[][] result = new int[ysize][xsize];

        for (int i=0; i<xsize; i++) {
            for (int j=0; j<ysize; j++) {
                result[j][i] = source[i][j];
            }
        }

        return result;
    }
}
