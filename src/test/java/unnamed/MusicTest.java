/*
 * Follows GameCanvas.music's track from the menu into a mission and back, then turns music off
 * from the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MusicTest {
    @Test
    public void theTrackFollowsTheScreenUntilMusicIsTurnedOff() {
        GameCanvas canvas = Play.canvas(320, 240);
        assertEquals("/menu.mid", GameCanvas.music.trackPath);
        Play.press(canvas, -5);
        Play.press(canvas, -6);
        assertEquals("/game.mid", GameCanvas.music.trackPath);
        // timeLeft + 1 ticks lose the mission, which must bring back the menu track.
        Play.ticks(canvas, GameCanvas.timeLeft + 1);
        assertEquals("/menu.mid", GameCanvas.music.trackPath);
        Play.press(canvas, -7);
        // Three downs and fire on that entry must leave music null.
        for (int i = 0; i < 3; i++) {
            Play.press(canvas, -2);
        }
        Play.press(canvas, -5);
        assertNull(GameCanvas.music);
    }
}
