/*
 * Records, for each touch gesture, which tool type was used most often by pointer index 0, and
 * turns the collected gestures into a JSON report. onEvent resets the per-type counters on
 * ACTION_DOWN, counts every event, and on ACTION_UP or ACTION_CANCEL appends the winning tool type
 * to mEventList. getAntiCheatMsg joins that list into "swipetype", adds three environment values
 * from AntiCheatClient and any extra params, then empties the list. onFinish and onPause, when
 * auto-send is on, build that message and pass it to the registered EventReporter.
 */
package com.galdetix.anticheatsdk.motionevent;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.EventReporter;
import com.galdetix.anticheatsdk.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * MotionEvent 监控
 *
 */
public class MotionEventMonitor {

    private static final String JOIN_DELIMITER = ",";

    /**
     * 手势监听数据记录
     */
    private long[] mToolTypes = new long[5];
    /**
     * Only the first pointer of each event is examined; other fingers in a multi-touch gesture are
     * not counted.
     */
    private static final int FINGER_INDEX = 0;

    /**
     * When false, onFinish and onPause do nothing, and the caller must pull data through
     * getAntiCheatMsg.
     */
    private boolean mAutoSend = false;

    public MotionEventMonitor(boolean autoSend) {
        this.mAutoSend = autoSend;
    }

    /**
     * 用以记录每次传入的数字
     */
    private List<Integer> mEventList = new ArrayList<>();

    /**
     * 获取最大值得下标
     */
    private int getBiggestIndex() {
        // The strict comparison makes ties go to the lowest index: counts {0,5,0,5,0} return 1.
        // All-zero counts return 0.
        int index = 0;
        long biggest = mToolTypes[0];
        for (int i = 1; i < mToolTypes.length; i++) {
            if (mToolTypes[i] > biggest) {
                biggest = mToolTypes[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * 更新触摸模式的计数
     */
    private void updateToolType(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Android tool types are 0 unknown, 1 finger, 2 stylus, 3 mouse and 4 eraser, which is why
        // the counter array has five slots.
        int toolType = event.getToolType(FINGER_INDEX);
        Logger.d("updateToolType toolType:", String.valueOf(toolType));
        // Any tool type outside 0..4 is dropped rather than overflowing the array.
        if (toolType >= 0 && toolType < mToolTypes.length) {
            mToolTypes[toolType] = mToolTypes[toolType] + 1L;
        }
    }

    public JSONObject getAntiCheatMsg() {
        Logger.d("getAntiCheatMsg data");
        // Returning null when no gesture has ended lets onFinish and onPause skip reporting.
        if (mEventList == null || mEventList.size() == 0) {
            return null;
        }

        try {
            Logger.d("config env params");
            final JSONObject data = new JSONObject();
            final JSONObject envParams = AntiCheatClient.getEnvParams();
            if (envParams != null) {
                // opt yields null for an absent key, and putting null removes the key, so missing
                // environment values are simply left out.
                data.put("xposed", envParams.opt("xposed"));
                data.put("virtualApp", envParams.opt("virtualApp"));
                data.put("opPackageName", envParams.opt("opPackageName"));
            }
            Logger.d("config motionevent params");
            // Gestures [1, 1, 2] become "1,1,2".
            data.put("swipetype", TextUtils.join(JOIN_DELIMITER, mEventList));
            // Clearing here means each finished gesture is reported at most once.
            mEventList.clear();
            Logger.d("config extra params");
            if (mExtraParams != null && mExtraParams.size() != 0) {
                data.put("extra", new JSONObject(mExtraParams));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        // getAction keeps the pointer-index bits, so only the plain DOWN, UP and CANCEL values
        // match the checks below.
        final int action = event.getAction();

        Logger.d("onEvent is called:", String.valueOf(action));

        if (action == MotionEvent.ACTION_DOWN) {
            // Counters cover one gesture only, starting fresh at each first touch.
            Arrays.fill(mToolTypes, 0L);
        }

        updateToolType(event);

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (mEventList != null) {
                // Example: DOWN, three MOVEs and UP all with a finger give counts[1] = 5, so 1 is
                // added.
                mEventList.add(getBiggestIndex());
            }
        }
    }

    public void onFinish() {
        Logger.d("onFinish");
        if (mAutoSend) {
            final JSONObject data = getAntiCheatMsg();
            if (data != null) {
                // The reporter is looked up each time; if none is registered, the built message is
                // dropped and the gestures it drained are lost.
                final EventReporter reportListener = AntiCheatClient.getEventReporter();
                if (reportListener != null) {
                    reportListener.onReport(data);
                }
            }
        }
    }

    public void onPause() {
        Logger.d("onPause");
        if (mAutoSend) {
            final JSONObject data = getAntiCheatMsg();
            if (data != null) {
                final EventReporter reportListener = AntiCheatClient.getEventReporter();
                if (reportListener != null) {
                    reportListener.onReport(data);
                }
            }
        }
    }

    /**
     * The caller's map is kept by reference, so later changes to it appear in the next message.
     */
    private HashMap<String, String> mExtraParams;

    public void setExtraParams(HashMap<String, String> params) {
        Logger.d("setExtraParams");
        mExtraParams = params;
    }
}
