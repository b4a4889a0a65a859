/*
 * The start: plays the Weex host's part under Robolectric, driving each component as a page would;
 * prints the events and what each shows, and saves PNGs under target/. See README.md.
 */
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.apache.weex.commons.R;
import org.apache.weex.commons.Touch;
import org.apache.weex.commons.charts.Entry;
import org.apache.weex.commons.charts.InteractiveKLineLayout;
import org.apache.weex.commons.component.KlineChartView;
import org.apache.weex.commons.component.LiveVideo;
import org.apache.weex.commons.component.PreViewImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's native graphics mode makes Canvas draw real pixels, which save writes out as PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every component below. print reads and then clears its events, so each printed
     * line shows only the events of its own step.
     */
    private final WXSDKInstance instance = new WXSDKInstance(activity);

    /**
     * createView builds the host view, which then fills the activity at 800 by 1000 px. The 100 ms
     * of looper time lets it be measured and laid out before anything touches it.
     */
    private <T extends View> T show(WXComponent<T> component) {
        component.createView();
        activity.setContentView(component.getHostView(), new ViewGroup.LayoutParams(800, 1000));
        Touch.pause(100);
        return component.getHostView();
    }

    private void set(WXComponent<?> component, String prop, Object value) {
        component.updateProperties(Collections.singletonMap(prop, value));
    }

    private void print(String step, String state) {
        System.out.println(step + ": " + state + (instance.events.isEmpty() ? "" : "; events: " + instance.events));
        instance.events.clear();
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads the candles held by the chart's KLineView and the indicator text beside it. It needs
     * at least one candle, since it reads the first and the last.
     */
    private static String chart(View host) {
        List<Entry> candles = ((InteractiveKLineLayout) host.findViewById(R.id.kLineLayout)).getKLineView()
                .getEntrySet().getEntryList();
        return candles.size() + " candles, " + candles.get(0).getXLabel() + " to " + candles.get(candles.size() - 1).getXLabel()
                + "; index text: " + ((TextView) host.findViewById(R.id.StockIndex_Text)).getText();
    }

    @Test
    public void run() throws Exception {
        // A quotes system property can name another quote file.
        String quotes = new String(Files.readAllBytes(Paths.get(System.getProperty("quotes", "example/quotes.json"))), "UTF-8");
        KlineChartView chart = new KlineChartView(instance, null, new BasicComponentData());
        View chartView = show(chart);
        set(chart, "typeChannelIndex", 1);
        set(chart, "formatYLabel", 4);
        set(chart, "quoteData", quotes);
        print("quoteData", chart(chartView));
        // Feeds the same quotes again as a further batch; the tests expect setloadMoreData to
        // append.
        chart.setloadMoreData(quotes);
        print("setloadMoreData", chart(chartView));
        // Dragging 600 px right from x 100 pulls past the oldest candle, so the chart asks once
        // for history, and the quoteData that follows answers that request.
        Touch.drag(chartView, 100, 300, 600, 0);
        set(chart, "quoteData", quotes);
        print("drag past the oldest, then quoteData", chart(chartView));
        // A tap in the indicator area shows the next indicator.
        Touch.tap(chartView, 400, 850);
        set(chart, "socketBid", "1.2280");
        print("tap in the indicator area, socketBid", chart(chartView));
        save(chartView, "kline");

        LiveVideo live = new LiveVideo(instance, null, new BasicComponentData());
        View cover = show(live).findViewById(R.id.rl_live);
        NodePlayer player = ((NodePlayerView) live.getHostView().findViewById(R.id.live_player_view)).getPlayer();
        set(live, "src", "rtmp://localhost/live/demo");
        // Each status gets half a second of looper time before the player state and the cover's
        // visibility are read.
        for (String status : new String[]{"play", "stop"}) {
            set(live, "playStatus", status);
            Touch.pause(500);
            print(status, "playing " + player.isPlaying() + " " + player.getInputUrl()
                    + ", cover " + (cover.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        save(live.getHostView(), "live");

        ImageView image = show(new PreViewImageView(instance, null, new BasicComponentData()));
        // A plain 400 by 300 bitmap gives the view something to move.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(255, 152, 0));
        image.setImageBitmap(picture);
        Touch.doubleTap(image, 200, 150);
        // After the double tap above, two fingers around 200,150 spread from 200 to 400 px apart,
        // which zooms in.
        Touch.pinch(image, 200, 150, 200, 400);
        print("image: a double tap and a pinch", image.getClass().getSimpleName() + " matrix " + image.getImageMatrix());
        save(image, "image");
    }
}
