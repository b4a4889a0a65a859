/*
 * Hosts a candlestick chart as a Weex component. JSON quote arrays from the quoteData prop or JS
 * methods become Entry objects holding OHLC prices and precomputed indicator values. These are
 * either inserted at the front of the shared EntrySet or appended to it, then indicators are
 * recomputed and the chart is redrawn. The isRefreshData flag picks insert or append and is set by
 * load-more calls and right-edge scrolls. Style props write into the chart's SizeColor, socket
 * props push a live line string into the same EntrySet, and typeChannelIndex picks the time-label
 * format and rebuilds the chart.
 */
package org.apache.weex.commons.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.commons.Bean.KLineBean;
import org.apache.weex.commons.R;
import org.apache.weex.commons.charts.Entry;
import org.apache.weex.commons.charts.EntrySet;
import org.apache.weex.commons.charts.InteractiveKLineLayout;
import org.apache.weex.commons.charts.KLineHandler;
import org.apache.weex.commons.charts.SizeColor;

public class KlineChartView extends WXComponent<FrameLayout> {
    /**
     * Chart container found in the inflated layout; most props and methods dereference it, so they
     * depend on initComponentHostView having run first.
     */
    private InteractiveKLineLayout kLineLayout;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//时间格式
    private DateFormat monthTimeFormat = new SimpleDateFormat("MM-dd HH:mm");//时间格式
    /**
     * Time-frame index set by typeChannelIndex, starting at 0; getTypeTimeData uses it to choose
     * between the date-only and the month-day-time label format.
     */
    private int selectType = 0;
    private WXSDKInstance instance;
    /**
     * Data set shared with the chart view; setKLineLayout replaces it with a new empty one each
     * time it runs.
     */
    private EntrySet entrySet;
    /**
     * Indicator readout; its text is rebuilt by onCancelHighlight and after each load while MACD
     * is shown.
     */
    private TextView StockIndex_Text;
    /**
     * Set by every constructor by casting the instance context, so creating the component throws
     * ClassCastException when that context is not an Activity.
     */
    private Activity mContext;
    /**
     * Payload of the ScrollKlineChart global event; the constructors and onLeftRefresh only ever
     * put isRight=true into it.
     */
    private Map<String, Object> leftMap = new HashMap<>();
    /**
     * Last string given to socketLine or socketBid; it is reapplied to the EntrySet before each
     * insert-at-front load.
     */
    private String lineData;
    private JSONObject mGson;
    /**
     * When true, the next parsed batch is appended after existing candles instead of inserted
     * before them; addData resets it to false.
     */
    private boolean isRefreshData = false;
    private DecimalFormat dnf = new DecimalFormat("##.00000");
    public KlineChartView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.instance = instance;
        leftMap.put("isRight", true);
        mContext = (Activity) instance.getContext();
    }

    public KlineChartView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.instance = instance;
        leftMap.put("isRight", true);
        mContext = (Activity) instance.getContext();
    }

    public KlineChartView(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
        this.instance = instance;
        leftMap.put("isRight", true);
        mContext = (Activity) instance.getContext();
    }

    public KlineChartView(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
        this.instance = instance;
        leftMap.put("isRight", true);
        mContext = (Activity) instance.getContext();
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // Both views must be looked up before setKLineLayout, which uses kLineLayout and
        // StockIndex_Text.
        FrameLayout frameLayout = (FrameLayout) View.inflate(context, R.layout.view_kline_charts,null);
        kLineLayout = frameLayout.findViewById(R.id.kLineLayout);
        StockIndex_Text = frameLayout.findViewById(R.id.StockIndex_Text);
        setKLineLayout();
        return frameLayout;
    }
    /**
     * Installs the scroll and highlight callbacks, then binds a fresh empty EntrySet, so calling
     * it again discards every loaded candle.
     */
    private void setKLineLayout(){
        kLineLayout.setKLineHandler(new KLineHandler() {
            @Override
            public void onLeftRefresh() {
                // A left-edge scroll asks JS for older data through the global event; clearing the
                // flag makes the reply go in front of existing candles.
                isRefreshData = false;
                leftMap.put("isRight",true);
                instance.fireGlobalEventCallback("ScrollKlineChart",leftMap);
            }

            @Override
            public void onRightRefresh() {
                // Sets the append flag so the next quoteData batch goes to the end, then redraws
                // and ends the refresh state.
                isRefreshData = true;
                kLineLayout.getKLineView().notifyDataSetChanged();
                kLineLayout.getKLineView().refreshComplete(false);
            }

            @Override
            public void onSingleTap(MotionEvent event, float x, float y) {
                kLineLayout.getKLineView().getRender().getKLineRect().contains(x, y);
            }

            @Override
            public void onDoubleTap(MotionEvent event,float x, float y) {

            }

            @Override
            public void onCancelHighlight() {
                // mContext is needed to read the indicator name strings.
                if (mContext == null)
                    return;
                String stockIndexStr = "";
                Entry entry = null;
                // Labels use the newest candle, which is the last list element; with no data, most
                // branches show only the indicator name.
                if (entrySet != null && entrySet.getEntryList().size() > 0) {
                    entry = entrySet.getEntryList().get(entrySet.getEntryList().size() - 1);
                }
                // Indicators are tested in a fixed order and the first one shown wins; if none is
                // shown, or BOLL is shown without data, the label becomes empty.
                if (kLineLayout.isShownMACD()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.macd_normal) + " " +
                                double2Str(entry.getDiff()) + " " + double2Str(entry.getMacd());
                    } else {
                        stockIndexStr = mContext.getResources().getString(R.string.macd_normal);
                    }
                } else if (kLineLayout.isShownKDJ()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.kdj_normal) + " " +
                                double2Str(entry.getK()) + " " + double2Str(entry.getD());
                    } else {
                        stockIndexStr = mContext.getResources().getString(R.string.kdj_normal);
                    }

                } else if (kLineLayout.isShownRSI()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.rsi_normal) + " " +
                                double2Str(entry.getRsi1());
                    } else {
                        stockIndexStr = mContext.getResources().getString(R.string.rsi_normal);
                    }
                } else if (kLineLayout.isShownBOLL()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.boll_normal) + " " +
                                double2Str(entry.getUp()) + " " + double2Str(entry.getMb()) + " " + double2Str(entry.getDn());
                    }
                } else if (kLineLayout.isShownMA()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.ma_normal) + " " + double2Str(entry.getMa());
                    } else {
                        stockIndexStr = mContext.getResources().getString(R.string.ma_normal);
                    }
                } else if (kLineLayout.isShownOSMA()) {
                    if (entry != null) {
                        stockIndexStr = mContext.getResources().getString(R.string.osma_normal) + " " + double2Str(entry.getOsma());

                    } else {
                        stockIndexStr = mContext.getResources().getString(R.string.osma_normal);
                    }
                }
                StockIndex_Text.setText(stockIndexStr);
            }

            @Override
            public void onHighlight(Entry e, int index, float x, float y) {
            }
        });
        // The new set is bound to the view before its indicators are computed, so the view and
        // this component work on the same object.
        entrySet = new EntrySet();
        kLineLayout.getKLineView().setEntrySet(entrySet);
        entrySet.computeStockIndex();

        // The label is shown in portrait when stock text is enabled; in every other case it is
        // removed from layout with GONE.
        if(isShowStockText()){
            StockIndex_Text.setVisibility(View.VISIBLE);
        }else{
            StockIndex_Text.setVisibility(View.GONE);
        }
    }
    @Override
    public void destroy() {
        super.destroy();
    }
    /**
     * True only in portrait orientation and when the layout's show-stock flag is set.
     */
    private boolean isShowStockText(){
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT&&kLineLayout.getShowStock()) {
            return true;
        }
        return  false;
    }
    /**
     * After a rotation, when the label should show, redraws the layout, recomputes indicators and
     * switches the lower chart to MACD; otherwise it does nothing.
     */
    @JSMethod
    public void rotationLive(){
        if(isShowStockText()){
            if(kLineLayout == null){
                return ;
            }
            kLineLayout.notifyView();
            entrySet.computeStockIndex();
            kLineLayout.showMACD();
        }
    }
    /**
     * Uses the default locale without grouping and with at most five fraction digits. For example,
     * 1234.567891 gives "1234.56789" and 2.0 gives "2"; null gives an empty string.
     */
    public static String double2Str(Double value) {
        if (value == null)
            return "";
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(5);
        return nf.format(value);
    }
    @WXComponentProp(name = "quoteData")
    public void KlineData(String quoteData){
        // A length above 2 skips null, empty and two-character strings such as "[]"; an empty
        // parsed array is ignored as well.
        if (quoteData != null && quoteData.length() > 2) {
            JSONArray jsonArray = JSONArray.parseArray(quoteData);
            if (!jsonArray.isEmpty())
                setKLineData(jsonArray);
        }
    }
    @JSMethod
    public void setloadMoreData(String quoteData){
        // The flag stays set even when quoteData fails the length or empty checks, so it then
        // applies to the next accepted batch.
        isRefreshData = true;
        this.KlineData(quoteData);
    }
    /**
     * The whole batch is parsed before entrySet is touched, so an exception in any element leaves
     * the chart as it was and is only logged.
     */
    private void setKLineData(JSONArray kLineBeanList) {
        try {
            List<Entry> entrys = new ArrayList<>();
            for (Object o : kLineBeanList) {
                KLineBean kBean = JSONObject.parseObject(o.toString(), KLineBean.class);
                // The label format follows selectType at parse time, so a batch keeps the format
                // chosen when it arrived.
                String timeData = getTypeTimeData(kBean.getDateTime());
                Entry entry = new Entry((float) kBean.getOpen(), (float) kBean.getHigh(), (float) kBean.getLow(), (float) kBean.getClose(), 0, timeData);
                entry.setDiff(kBean.getMacd_Signal()); //DIFF  diff
                entry.setMacd(kBean.getMacd_Macd()); //DEA  dea
                entry.setRsi1(kBean.getRsi_RSI()); //RSI  RSI_1
                entry.setK(kBean.getKdj_Main()); //n_kdj_Main(K) k
                entry.setD(kBean.getKdj_Signal()); //n_kdj_Signal(D) d
                entry.setMb(kBean.getBoll_Moving()); // n_boll_Moving(MD) Mb
                entry.setUp(kBean.getBoll_Upper());// n_boll_Upper(UP)  Up
                entry.setDn(kBean.getBoll_Lower()); // n_boll_Lower(DN) Dn
                entry.setMa(kBean.getMa_Line()); //MA_Line  kma
                entry.setOsma(kBean.getOsma_Osma()); //OSMA_Osma  osma
                entrys.add(entry);
            }

            // Appending keeps existing candles first; otherwise the stored socket line is applied
            // and the batch goes before existing candles.
            if(isRefreshData){
                addData(entrys);
            }else{
                entrySet.setLineData(lineData);
                insertData(entrys);
            }


            // After a load with MACD active, the label is refreshed with the newest candle's DIFF
            // and DEA values, the same text onCancelHighlight builds.
            if (entrySet != null && entrySet.getEntryList().size() > 0 && kLineLayout.isShownMACD()) {
                kLineLayout.showMACD();
                StockIndex_Text.setText(mContext.getResources().getString(R.string.macd_normal) + " " +
                        double2Str(entrySet.getEntryList().get(entrySet.getEntryList().size() - 1).getDiff()) + " " +
                        double2Str(entrySet.getEntryList().get(entrySet.getEntryList().size() - 1).getMacd()));
            }
        } catch (Exception e) {
            Log.e(mContext.getApplication().getPackageName(), "setKLineData Error" + e.getMessage());
        }
    }
    /**
     * Indicators are recomputed before notifying, so the redraw already sees values for the new
     * candles.
     */
    private void insertData(List<Entry> entrys){
        entrySet.insertFirst(entrys);
        entrySet.computeStockIndex();
        kLineLayout.getKLineView().notifyDataSetChanged();
    }
    /**
     * Same steps as insertData but appends, then clears the flag so later batches default to front
     * insertion.
     */
    private void addData(List<Entry> entrys){
        entrySet.addEntries(entrys);
        entrySet.computeStockIndex();
        kLineLayout.getKLineView().notifyDataSetChanged();
        isRefreshData = false;
    }
    @WXComponentProp(name = "typeChannelIndex")
    public void setTypeIndex(String typeIndex){
        // Integer.parseInt throws NumberFormatException for non-numeric text. The same index does
        // nothing, while a new one rebuilds the chart with an empty EntrySet, so earlier candles
        // are dropped and later batches use the new label format.
        int type =  Integer.parseInt(typeIndex);
        if(selectType != type ){
            selectType =  type;
            setKLineLayout();
        }

    }
    /**
     * Sets how many candles the portrait view shows by default; like every style setter, it
     * returns silently when the layout has no SizeColor.
     */
    @WXComponentProp(name = "CandleNumber")
    public void setCandleNumber(int CandleNumber){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        if(sizeColor == null)
            return;
        sizeColor.setPortraitDefaultVisibleCount(CandleNumber);
    }
    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
     * IllegalArgumentException otherwise; the same holds for every color prop below.
     */
    @WXComponentProp(name = "riseColor")
    public void setRiseColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("riseColor",color);
        if(sizeColor == null)
            return;
        sizeColor.setIncreasingColor(Color.parseColor(color));
        // Candles that neither rise nor fall also take the rise color.
        sizeColor.setNeutralColor(Color.parseColor(color));
    }
    @WXComponentProp(name = "dropColor")
    public void setFallColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("dropColor",color);
        if(sizeColor == null)
            return;
        sizeColor.setDecreasingColor(Color.parseColor(color));
    }
    @WXComponentProp(name = "formatYLabel")
    public void setFormatY(int precision ){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        if(sizeColor == null)
            return;
        // Builds a pattern with precision zeros after the point: 3 gives "0.000", while 0 or a
        // negative value gives "0.".
        String code = "0.";
        for(int i = 0;i< precision;i++){
            code += "0";
        }
        sizeColor.setFormatYLabel(code);
        sizeColor.setIsSetFormatYLabel(true);
    }
    @WXComponentProp(name = "currentColor")
    public void setCurrentColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("currentLineColor",color);
        if(sizeColor == null)
            return;
        sizeColor.setCurrentColor(Color.parseColor(color));
    }
    @WXComponentProp(name = "currentLineColor")
    public void setCurrentLineColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("currentLineColor",color);
        if(sizeColor == null)
            return;
        // The currentLineColor prop is written to the MA5 color slot.
        sizeColor.setMa5Color(Color.parseColor(color));
    }
    @WXComponentProp(name = "xLabelColor")
    public void setXLabelColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("xLabelColor",color);
        if(sizeColor == null)
            return;
        sizeColor.setXLabelColor(Color.parseColor(color));
    }
    @WXComponentProp(name = "yLabelColor")
    public void setYLabelColor(String color){
        SizeColor sizeColor = kLineLayout.getSizeColor();
        Log.d("yLabelColor",color);
        if(sizeColor == null)
            return;
        sizeColor.setYLabelColor(Color.parseColor(color));
    }

    /**
     * Runs on the UI thread with the same checks as the quoteData prop.
     */
    @JSMethod
    public void setQuoteData(String quoteData){
        if(quoteData != null && quoteData.length() > 2){
            JSONArray jsonArray = JSONArray.parseArray(quoteData);
            if(!jsonArray.isEmpty())
            setKLineData(jsonArray);
        }
    }

    /**
     * Stores the string so later front-inserted loads reapply it, then recomputes indicators and
     * redraws; socketBid below does exactly the same.
     */
    @WXComponentProp(name = "socketLine")
    public void setLineData(String  lineData){
        this.lineData = lineData;
        entrySet.setLineData(lineData);
        entrySet.computeStockIndex();
        kLineLayout.getKLineView().notifyDataSetChanged();
    }
    @WXComponentProp(name = "socketBid")
    public void setBidData(String lineData){
        this.lineData = lineData;
        entrySet.setLineData(lineData);
        entrySet.computeStockIndex();
        kLineLayout.getKLineView().notifyDataSetChanged();
    }


    /**
     * Types 1 to 3 show year-month-day; 0, 4 to 8 and any other value show month-day hour:minute.
     */
    private String getTypeTimeData(String dateTime){
        String localTimeString = "";
        switch (selectType) {
            case 0:
                localTimeString = DateTimeToMDHm(dateTime);
                break;
            case 1:
                localTimeString = DateTimeToYMD(dateTime);
                break;
            case 2:
                localTimeString = DateTimeToYMD(dateTime);
                break;
            case 3:
                localTimeString = DateTimeToYMD(dateTime);
                break;

            case 4:
            case 5:
            case 6:
                localTimeString = DateTimeToMDHm(dateTime);
                break;
            // short term levels -- both date and time
            case 7:
            case 8:
                localTimeString = DateTimeToMDHm(dateTime);
                break;
            default:
                localTimeString = DateTimeToMDHm(dateTime);
                break;
        }
        return localTimeString;
    }
    private String DateTimeToYMD(String dateString){
        Long longDate = extractTimeStamp(dateString);
        Date date = new Date(longDate);
        return dateFormat.format(date);
    }

    /**
     * Keeps digits only, then cuts four. For example, "x1234567890123" becomes "1234567890123" and
     * then "123456789", which callers treat as milliseconds since the epoch. Fewer than four
     * digits throws StringIndexOutOfBoundsException, and exactly four leave an empty string that
     * Long.valueOf rejects; setKLineData catches both.
     */
    private Long extractTimeStamp(String ts) {
        // selects only digits [0-9] and remove the . , etc
        String tss = ts.replaceAll("[^0-9]*", "");
        // drop the last 4 digits
        tss = tss.substring(0, tss.length()-4);
        // parse and return as timestamp
        return Long.valueOf(tss);
    }

    private String DateTimeToMDHm(String dateString){
        Long longDate = extractTimeStamp(dateString);
        Date date = new Date(longDate);
        return monthTimeFormat.format(date);
    }

}
