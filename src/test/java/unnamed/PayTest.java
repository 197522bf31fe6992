/*
 * Checks buying packs by SMS on the third shop page and building payment requests. Purchases go
 * through org.microemu.cldc.sms.Connection. Its static delivering flag decides whether each send
 * succeeds, and its static sent counter and last address and text show what went out. A test that
 * sets delivering must clear it in a finally block, so later tests again see every send fail. The
 * last two tests call PayCodes.createPayment directly, with no canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.cldc.sms.Connection;

@RunWith(MidletRunner.class)
public class PayTest {
    /**
     * Opens page 2 through ShopTest.page and fails at once unless the game is in the info state,
     * so the tests below start on the first pack row.
     */
    static GameCanvas infoPage() {
        GameCanvas canvas = ShopTest.page(2);
        assertEquals(GameCanvas.STATE_INFO, GameCanvas.gameState);
        return canvas;
    }

    @Test
    public void withNoSmsServiceEveryPackFailsAndGrantsNothing() {
        GameCanvas canvas = infoPage();
        // For each of the three rows, key -5 tries to buy and must raise a message, then key -2
        // moves to the next row.
        for (int row = 0; row < 3; row++) {
            Play.press(canvas, -5);
            assertTrue(GameCanvas.messageTimer > 0);
            Play.press(canvas, -2);
        }
        // After three failed sends the starting balances are unchanged: 1000 coins, ten of skill
        // one, and the entry still locked.
        assertEquals(1000, GameCanvas.coins);
        assertEquals(10, GameCanvas.player.skillOneCount);
        assertTrue(GameCanvas.locked);
        assertEquals(0, GameCanvas.lockStates[1]);
    }

    @Test
    public void aPaidPackGrantsWhatItsRowSays() {
        GameCanvas canvas = infoPage();
        // Sends now succeed; sent is read first because the counter is static and keeps counts
        // from earlier tests.
        Connection.delivering = true;
        int sent = Connection.sent;
        try {
            Play.press(canvas, -5);
            // The first row's buy raises skills one to three from 10 to 60 and leaves skill four
            // at 10, while six messages go out.
            assertEquals(60, GameCanvas.player.skillOneCount);
            assertEquals(60, GameCanvas.player.skillTwoCount);
            assertEquals(60, GameCanvas.player.skillThreeCount);
            assertEquals(10, GameCanvas.player.skillFourCount);
            assertEquals(sent + 6, Connection.sent);
            assertEquals("5550100", Connection.lastAddress);
            assertEquals("SW066qdLD", Connection.lastText);
            Play.press(canvas, -2);
            Play.press(canvas, -5);
            // The second row adds 5000 coins to the starting 1000.
            assertEquals(6000, GameCanvas.coins);
            Play.press(canvas, -2);
            Play.press(canvas, -5);
            assertFalse(GameCanvas.locked);
            assertEquals("SW106qdLD", Connection.lastText);
            // The three rows send 6, 4 and 10 messages, 20 in all above the count read at the
            // start.
            assertEquals(sent + 6 + 4 + 10, Connection.sent);
        } finally {
            Connection.delivering = false;
        }
    }

    @Test
    public void aPaymentIsBuiltFromDcnBin() {
        // Ids 101 and 202 with no type id and an amount of 4 are accepted; the parts count equals
        // the amount and the request carries a free code.
        PayRequest request = PayCodes.createPayment("101", "202", "01", null, 4);
        assertEquals("5550100", request.destination);
        assertEquals("SW046qdLD", request.content);
        assertEquals(4, request.parts);
        assertEquals("购买道具将发送短信，资费4元", request.description);
        assertEquals("0000", request.freeCode);
        assertTrue(request.free);
    }

    /**
     * Expects createPayment to throw IllegalArgumentException with a message starting with the
     * given text. fail sits inside the try but throws an AssertionError, which the catch does not
     * take, so an accepted payment still fails the test. The actual message is shown when the
     * prefix differs.
     */
    static void refused(String cpId, String gameId, String actionId, String typeId, int amount, String message) {
        try {
            PayCodes.createPayment(cpId, gameId, actionId, typeId, amount);
            fail("accepted " + cpId + " " + gameId + " " + actionId + " " + typeId + " " + amount);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void paymentsWithBadIdsAmountsOrNoCodeAreRefused() {
        // Each call changes one thing from the accepted case above: a two-digit cpId, a non-digit
        // gameId, a one-digit actionId, a typeId, amounts 5 and 32, amount 8 with no code, and
        // then an unknown id pair whose message names the cpId.
        refused("10", "202", null, null, 4, "无效厂商、游戏ID");
        refused("101", "2x2", null, null, 4, "无效厂商、游戏ID");
        refused("101", "202", "1", null, 4, "无效动作ID");
        refused("101", "202", null, "0000", 4, "无效机型ID");
        refused("101", "202", null, null, 5, "无效计费金额");
        refused("101", "202", null, null, 32, "无效计费金额");
        refused("101", "202", null, null, 8, "必须提供至少一个收费代码");
        refused("999", "999", null, null, 4, "cpId:999");
    }
}
