package com.galretix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.device.info.JsonRecord;
import com.galretix.bear.device.info.ServerConfig;
import com.galretix.bear.device.util.AppLauncher;
import com.galretix.bear.device.util.ByteEncoder;
import com.galretix.bear.device.util.RectDataParser;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The example game: it plays the host's part, creating and calling the SDK's classes as an integrator would.
 * Each step is a command from the game's own loop; what it shows lands in the status line.
 */
public class GameActivity extends Activity {

    private TextView status;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        setContentView(root);
    }

    public void run(String step) throws Exception {
        switch (step) {
            case "config": {
                // The hidden keys and separator are all the empty string: one value fills every field.
                ServerConfig config = new ServerConfig();
                config.parseJson(new JSONObject().put("", 7));
                config.position = 3;
                ServerConfig copy = new ServerConfig();
                boolean parsed = copy.parseDelimited(config.toDelimited());
                show("config: name=" + config.name + " level=" + config.level + " delimited=" + config.toDelimited()
                        + " parsed back=" + parsed + " position=" + copy.position + " md5=" + copy.md5
                        + " short=" + new ServerConfig().parseDelimited("12") + " letters=" + new ServerConfig().parseDelimited(config.toDelimited().replace('7', 'x')));
                break;
            }
            case "record": {
                JsonRecord record = new JsonRecord();
                record.parseJson(new JSONObject().put("", 5));
                JsonRecord empty = new JsonRecord();
                empty.parseJson(new JSONObject());
                show("record: name=" + record.name + " totalCount=" + record.totalCount + " featured=" + record.featured
                        + " | absent keys: name=" + empty.name + " totalCount=" + empty.totalCount + " visible=" + empty.visible
                        + " featured=" + empty.featured + " rating=" + empty.rating);
                break;
            }
            case "launch":
                AppLauncher.getInstance(this).launchTarget("http://game.example/news");
                show("launch: asked to open http://game.example/news");
                break;
            case "encode": {
                String text;
                try {
                    text = "encode(\"abc\")=" + ByteEncoder.encode("abc");
                } catch (ArithmeticException e) {
                    text = "encode(\"abc\") needs the hidden key: " + e;
                }
                show("encode: encode(\"\")=\"" + ByteEncoder.encode("") + "\" " + text);
                break;
            }
            case "ninepatch": {
                RectDataParser chunk = RectDataParser.parse(ninePatchChunk(1, 2, 4));
                String odd;
                try {
                    RectDataParser.parse(ninePatchChunk(1, 3, 2));
                    odd = "accepted";
                } catch (RuntimeException e) {
                    odd = "refused (" + e.getMessage() + ")";
                }
                show("ninepatch: xDivs=" + Arrays.toString(chunk.firstInts) + " yDivs=" + Arrays.toString(chunk.secondInts)
                        + " colors=" + Arrays.toString(chunk.thirdInts) + " padding=" + chunk.bounds.toShortString()
                        + " | unserialized chunk: " + RectDataParser.parse(ninePatchChunk(0, 2, 2)) + " | odd divs: " + odd);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A nine-patch chunk as Android serializes it: counts, offsets, padding, then the divs and colours. */
    private static byte[] ninePatchChunk(int deserialized, int xDivs, int yDivs) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs + yDivs + 1)).order(ByteOrder.nativeOrder());
        buffer.put((byte) deserialized).put((byte) xDivs).put((byte) yDivs).put((byte) 1);
        buffer.putInt(0).putInt(0).putInt(4).putInt(5).putInt(6).putInt(7).putInt(0);
        for (int i = 0; i < xDivs + yDivs; i++) {
            buffer.putInt(10 * (i + 1));
        }
        buffer.putInt(0xff00ff00);
        return buffer.array();
    }

    private void show(String text) {
        status.setText(text);
    }
}
