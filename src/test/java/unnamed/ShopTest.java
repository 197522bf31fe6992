/*
 * Checks the three shop pages reached from the start menu. Page 0 sells items for coins, page 1
 * sells ships for gems and upgrades for coins, and page 2 is the info page of SMS packs. Tests
 * read and set GameCanvas's static balances and counts directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ShopTest {
    /**
     * Builds a 320 by 240 canvas, presses key -2 once per card and confirms with -5. For example,
     * page(1) presses -2 once and -5 once, which the upgrade test expects to give the upgrade
     * state.
     */
    static GameCanvas page(int card) {
        GameCanvas canvas = Play.canvas(320, 240);
        for (int i = 0; i < card; i++) {
            Play.press(canvas, -2);
        }
        Play.press(canvas, -5);
        return canvas;
    }

    @Test
    public void theFirstPageSellsItemsForCoinsDownToItsLastRow() {
        GameCanvas canvas = page(0);
        assertEquals(GameCanvas.STATE_SHOP, GameCanvas.gameState);
        // Six steps down leave row 1 selected with the list scrolled by 3, so the selected item is
        // overall row 4, priced at prices[4].
        for (int i = 0; i < 6; i++) {
            Play.press(canvas, -2);
        }
        assertEquals(1, GameCanvas.selectedIndex);
        assertEquals(3, GameScreen.pageOffset);
        Play.press(canvas, -5);
        assertEquals(11, GameCanvas.player.skillFourCount);
        assertEquals(1000 - GameCanvas.prices[4], GameCanvas.coins);
        // Key -1 steps back up one row to overall row 3, whose buy raises the shield count from 10
        // to 11.
        Play.press(canvas, -1);
        Play.press(canvas, -5);
        assertEquals(11, GameCanvas.player.shieldCount);
        // Only checks that a scrolled page draws without throwing.
        Play.paint(canvas);
    }

    @Test
    public void aBuyIsRefusedWithNothingTakenWhenCoinsAreShortOrTheCountIsFull() {
        GameCanvas canvas = page(0);
        // A count of 99 is treated as full: the buy at row 0 takes nothing and leaves 1000 coins.
        GameCanvas.player.skillOneCount = 99;
        Play.press(canvas, -5);
        assertEquals(99, GameCanvas.player.skillOneCount);
        assertEquals(1000, GameCanvas.coins);
        // One coin short of the row 1 price, so skill three stays at 10 and the coins stay
        // untouched.
        GameCanvas.coins = GameCanvas.prices[1] - 1;
        Play.press(canvas, -2);
        Play.press(canvas, -5);
        assertEquals(10, GameCanvas.player.skillThreeCount);
        assertEquals(GameCanvas.prices[1] - 1, GameCanvas.coins);
    }

    @Test
    public void theSecondPageSellsShipsForGemsAndUpgradesUpToTheirTop() {
        GameCanvas canvas = page(1);
        assertEquals(GameCanvas.STATE_UPGRADE, GameCanvas.gameState);
        // Row 0 buys ship type 1 out of 30 starting gems and gives no skill.
        Play.press(canvas, -5);
        assertEquals(1, GameCanvas.player.type);
        assertEquals(30 - GameCanvas.upgradePrices[0], GameCanvas.gems);
        assertEquals(10, GameCanvas.player.skillOneCount);
        Play.press(canvas, -2);
        // The row 1 ship is still locked, so confirming it changes nothing.
        Play.press(canvas, -5);
        assertEquals(1, GameCanvas.player.type);
        assertTrue(GameCanvas.locked);
        Play.press(canvas, -2);
        int attackPower = GameCanvas.player.attackPower;
        GameCanvas.coins = 10000;
        // Six buys at row 2 with 10000 coins, but only five take effect. Each adds upgradeValues
        // at the attack level and costs upgradePrices[2], and the row ends with lockStates[2] at
        // 1.
        for (int i = 0; i < 6; i++) {
            Play.press(canvas, -5);
        }
        assertEquals(attackPower + 5 * GameCanvas.upgradeValues[GameCanvas.attackLevel], GameCanvas.player.attackPower);
        assertEquals(10000 - 5 * GameCanvas.upgradePrices[2], GameCanvas.coins);
        assertEquals(1, GameCanvas.lockStates[2]);
        Play.press(canvas, -2);
        Play.press(canvas, -2);
        Play.press(canvas, -2);
        // Three more steps reach overall row 5, whose upgrade adds one charge and cuts the regen
        // interval by 3.
        assertEquals(5, GameScreen.pageOffset + GameCanvas.selectedIndex);
        int charges = GameCanvas.player.maxCharges;
        int interval = GameCanvas.player.regenInterval;
        Play.press(canvas, -5);
        assertEquals(charges + 1, GameCanvas.player.maxCharges);
        assertEquals(interval - 3, GameCanvas.player.regenInterval);
        Play.paint(canvas);
        // Key -6 leaves the page, and the bought ship type must stay.
        Play.press(canvas, -6);
        assertEquals(1, GameCanvas.player.type);
    }

    @Test
    public void leftAndRightGoRoundTheThreePagesAndTheSelectedTextScrolls() {
        GameCanvas canvas = page(0);
        // Key -4 goes forward from shop to upgrade to info and back to shop. Key -3 goes the other
        // way, so two presses end on the upgrade page.
        Play.press(canvas, -4);
        assertEquals(GameCanvas.STATE_UPGRADE, GameCanvas.gameState);
        Play.press(canvas, -4);
        assertEquals(GameCanvas.STATE_INFO, GameCanvas.gameState);
        Play.press(canvas, -4);
        assertEquals(GameCanvas.STATE_SHOP, GameCanvas.gameState);
        Play.press(canvas, -3);
        assertEquals(GameCanvas.STATE_INFO, GameCanvas.gameState);
        Play.press(canvas, -3);
        // Two paints let the selected text move: item 5's offset has grown, while item 6, not
        // selected, stays at 0.
        Play.paint(canvas);
        Play.paint(canvas);
        assertTrue(canvas.screen.weaponItems[5].offset > 0);
        assertEquals(0, canvas.screen.weaponItems[6].offset);
        assertFalse(canvas.screen.weaponItems[6].selected);
    }
}
