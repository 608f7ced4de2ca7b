package com.galretix.bear.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galretix.bear.device.info.JsonRecord;
import com.galretix.bear.device.info.ServerConfig;
import com.galretix.bear.device.util.AppLauncher;
import com.galretix.bear.device.util.ByteEncoder;
import com.galretix.bear.device.util.RectDataParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The device helpers. Their hidden keys and separator are all the empty string, so one JSON value fills every field. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void serverConfigParsesJsonAndRoundTripsItsDelimitedForm() throws Exception {
        ServerConfig config = new ServerConfig();
        config.parseJson(new JSONObject().put("", 7));
        assertEquals("7", config.name);
        assertEquals(7, config.category);
        assertEquals(7, config.duration);
        config.position = 3;

        ServerConfig copy = new ServerConfig();
        assertTrue(copy.parseDelimited(config.toDelimited()));
        assertEquals(config.toDelimited(), copy.toDelimited());
        assertEquals(3, copy.position);
        assertFalse(new ServerConfig().toDelimited().contains("null")); // absent texts aren't written as "null"
    }

    @Test
    public void serverConfigRefusesShortOrNonNumericDelimitedText() {
        assertFalse(new ServerConfig().parseDelimited("12"));
        assertFalse(new ServerConfig().parseDelimited("abcdefghijklmnopqrstuvwxyz"));
        assertFalse(new ServerConfig().parseDelimited(null));
    }

    @Test
    public void jsonRecordParsesAndDefaultsAbsentKeys() throws Exception {
        JsonRecord record = new JsonRecord();
        record.parseJson(new JSONObject().put("", 5));
        assertEquals("5", record.name);
        assertEquals(5, record.totalCount);

        JsonRecord empty = new JsonRecord();
        empty.parseJson(new JSONObject());
        assertNull(empty.name);
        assertEquals(-1, empty.totalCount);
        assertEquals(-1, empty.status);
        assertTrue(empty.visible);
        assertTrue(empty.enabled);
        assertFalse(empty.featured);
        assertFalse(empty.pinned);
        assertEquals(0, empty.rating);
        assertNull(empty.imageUrl);
    }

    @Test
    public void launchTargetOpensTheAddressWhenNoPreferredAppIsInstalled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new AppLauncher(game).launchTarget("http://game.example/news");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://game.example/news"), started.getData());
    }

    @Test
    public void byteEncoderEncodesNothingToNothing() {
        assertEquals("", ByteEncoder.encode(""));
    }

    @Test
    public void rectDataParserReadsASerializedNinePatchChunk() {
        RectDataParser chunk = RectDataParser.parse(chunk(1, 2, 4));
        assertArrayEquals(new int[] {10, 20}, chunk.firstInts);
        assertArrayEquals(new int[] {30, 40, 50, 60}, chunk.secondInts);
        assertArrayEquals(new int[] {0xff00ff00}, chunk.thirdInts);
        assertEquals(4, chunk.bounds.left);
        assertEquals(5, chunk.bounds.right);
        assertEquals(6, chunk.bounds.top);
        assertEquals(7, chunk.bounds.bottom);
        assertNull(RectDataParser.parse(chunk(0, 2, 2)));
    }

    @Test
    public void rectDataParserRefusesOddOrZeroDivCounts() {
        for (int[] divs : new int[][] {{3, 2}, {2, 1}, {0, 2}}) {
            try {
                RectDataParser.parse(chunk(1, divs[0], divs[1]));
                fail("accepted " + divs[0] + "x" + divs[1]);
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().endsWith(String.valueOf(divs[0] % 2 != 0 || divs[0] == 0 ? divs[0] : divs[1])));
            }
        }
    }

    private static byte[] chunk(int deserialized, int xDivs, int yDivs) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs + yDivs + 1)).order(ByteOrder.nativeOrder());
        buffer.put((byte) deserialized).put((byte) xDivs).put((byte) yDivs).put((byte) 1);
        buffer.putInt(0).putInt(0).putInt(4).putInt(5).putInt(6).putInt(7).putInt(0);
        for (int i = 0; i < xDivs + yDivs; i++) {
            buffer.putInt(10 * (i + 1));
        }
        return buffer.putInt(0xff00ff00).array();
    }
}
