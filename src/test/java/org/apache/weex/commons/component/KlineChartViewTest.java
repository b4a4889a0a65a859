/*
 * Drives a KlineChartView as a page would, through updateProperties, its JS methods and Touch
 * gestures under Robolectric. It checks what follows: the candles' labels, the indicator text, the
 * events recorded on the WXSDKInstance and the colours in a drawn bitmap. quotes builds input
 * whose values are simple enough to predict.
 */
package org.apache.weex.commons.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;

import org.apache.weex.commons.R;
import org.apache.weex.commons.Touch;
import org.apache.weex.commons.charts.Entry;
import org.apache.weex.commons.charts.InteractiveKLineLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlineChartViewTest {
    private WXSDKInstance instance;
    private KlineChartView chart;
    private FrameLayout host;
    private InteractiveKLineLayout kLineLayout;
    private TextView indexText;

    @Before
    public void setUp() {
        // The labels come from epoch millis, so fixing the zone to UTC keeps the expected text the
        // same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        chart = new KlineChartView(instance, null, new BasicComponentData());
        chart.createView();
        host = chart.getHostView();
        activity.setContentView(host, new ViewGroup.LayoutParams(800, 1200));
        Touch.pause(100);
        kLineLayout = host.findViewById(R.id.kLineLayout);
        indexText = host.findViewById(R.id.StockIndex_Text);
    }

    /** Daily quotes from 2021-01-01 plus `from` days, rising on even days. */
    private static String quotes(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int day = from; day < from + count; day++) {
            // Day d gives Open 100+d, High 104+d, Low 96+d, and Close 102+d on even days or 98+d
            // on odd ones. Day 2 gives Macd_Signal 2.5, Macd_Macd 2.25 and KDJ 12 and 22, which
            // are the values the index text asserts. No Rsi, Boll, Ma or Osma keys are written.
            json.append(String.format(Locale.US, "{\"DateTime\":\"/Date(%d+0800)/\",\"Open\":%d,\"High\":%d,"
                            + "\"Low\":%d,\"Close\":%d,\"Macd_Signal\":%d.5,\"Macd_Macd\":%d.25,\"Kdj_Main\":%d,\"Kdj_Signal\":%d},",
                    1609459200000L + day * 86400000L, 100 + day, 104 + day, 96 + day, day % 2 == 0 ? 102 + day : 98 + day,
                    day, day, day + 10, day + 20));
        }
        // Drops the trailing comma, so count must be at least 1.
        return json.substring(0, json.length() - 1) + "]";
    }

    private void props(Object... keysAndValues) {
        Map<String, Object> props = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        chart.updateProperties(props);
    }

    private String labels() {
        List<Entry> candles = kLineLayout.getKLineView().getEntrySet().getEntryList();
        return candles.size() + ": " + candles.get(0).getXLabel() + " to " + candles.get(candles.size() - 1).getXLabel();
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        host.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * KLineRender's Paint has no anti-aliasing flag, so its exact colours reach the pixels
     * unmixed.
     */
    private Set<Integer> drawnColours() {
        Bitmap bitmap = draw();
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 800 * 1200; i++) {
            colours.add(bitmap.getPixel(i % 800, i / 800));
        }
        return colours;
    }

    @Test
    public void quotesGiveCandlesLabelledForTheTypeAndTheLastMacd() throws Exception {
        props("typeChannelIndex", 1, "quoteData", quotes(0, 3));
        assertEquals("3: 2021-01-01 to 2021-01-03", labels());
        assertEquals("MACD 2.5 2.25", indexText.getText().toString());
        // An empty array and a row without prices are expected to leave the three candles as they
        // were.
        props("quoteData", "[]");
        props("quoteData", "[{\"DateTime\":\"/Date(1)/\"}]");
        assertEquals("3: 2021-01-01 to 2021-01-03", labels());
        props("typeChannelIndex", 0);
        assertTrue(KlineChartView.class.getMethod("setQuoteData", String.class).getAnnotation(JSMethod.class).uiThread());
        chart.setQuoteData(quotes(0, 2));
        assertEquals("2: 01-01 00:00 to 01-02 00:00", labels());
    }

    @Test
    public void loadMoreAndADragPastTheNewestAppendTheNextBatch() {
        props("quoteData", quotes(0, 3));
        chart.setloadMoreData(quotes(3, 2));
        assertEquals("5: 01-01 00:00 to 01-05 00:00", labels());
        // A batch older than the first candle goes in front, as the 12-31 label shows.
        props("quoteData", quotes(-1, 1));
        assertEquals("6: 12-31 00:00 to 01-05 00:00", labels());
        // Six candles are fewer than the 40 shown, so any leftward drag passes the newest and asks
        // for the next batch.
        Touch.drag(host, 400, 300, -300, 0);
        props("quoteData", quotes(5, 1));
        assertEquals("7: 12-31 00:00 to 01-06 00:00", labels());
    }

    @Test
    public void aDragPastTheOldestAsksOnceForHistoryThatGoesFirst() {
        props("quoteData", quotes(0, 3));
        Touch.drag(host, 100, 300, 300, 0);
        // The second drag adds no event, because the left request stays pending until new candles
        // arrive.
        Touch.drag(host, 100, 300, 300, 0);
        assertEquals(Arrays.asList("ScrollKlineChart {isRight=true}"), instance.events);
        props("quoteData", quotes(-2, 2));
        assertEquals("5: 12-30 00:00 to 01-03 00:00", labels());
        Touch.drag(host, 100, 300, 300, 0);
        assertEquals(2, instance.events.size());
    }

    @Test
    public void candlesDrawInRiseAndDropColoursAndTheLivePriceInTheCurrentColour() {
        props("CandleNumber", 1, "riseColor", "#FF0000", "dropColor", "#00FF00", "currentColor", "#FFFF00", "quoteData", quotes(2, 1));
        // With one slot, day 1 goes in front while the rising day 2 stays on screen, so red shows
        // but no green, and no yellow while there is no live price.
        props("quoteData", quotes(1, 1));
        Set<Integer> colours = drawnColours();
        assertTrue(colours.contains(Color.RED));
        assertFalse(colours.contains(Color.GREEN) || colours.contains(Color.YELLOW));
        // Dragging right past the oldest brings the dropping day 1 on screen. The bid of 101.5
        // lies inside the 97 to 106 price range, so its line is drawn.
        Touch.drag(host, 0, 300, 800, 0);
        props("socketBid", "101.5");
        colours = drawnColours();
        assertTrue(colours.contains(Color.GREEN) && colours.contains(Color.YELLOW));
        Bitmap before = draw();
        props("formatYLabel", 4);
        assertFalse(before.sameAs(draw()));
    }

    @Test
    public void theIndexTextFollowsTheIndicatorAndTheEndOfAHighlight() {
        props("quoteData", quotes(0, 3));
        // A tap among the candles leaves MACD. A tap at y 1000 falls in the indicator area and
        // moves it to KDJ, showing day 2's 12 and 22.
        Touch.tap(host, 300, 300);
        assertEquals("MACD 2.5 2.25", indexText.getText().toString());
        Touch.tap(host, 300, 1000);
        assertEquals("KDJ 12 22", indexText.getText().toString());
        Touch.down(host, 10, 300);
        // 700 ms passes the long-press timeout, so the candle at x 10 gets a gray crosshair. No
        // candle here is gray, since every day rises or drops.
        Touch.pause(700);
        assertTrue(drawnColours().contains(Color.GRAY));
        indexText.setText("");
        Touch.up(host, 10, 300);
        // Lifting the finger ends the highlight, and the handler writes the current indicator's
        // values back over the cleared text.
        assertEquals("KDJ 12 22", indexText.getText().toString());
        assertFalse(drawnColours().contains(Color.GRAY));
        chart.rotationLive();
        assertEquals("MACD 2.5 2.25", indexText.getText().toString());
    }
}
