/*
 * Keeps the last 50 frame deltas in a ring buffer. Whenever the derived rate changes, it writes a
 * caption with the rate and a worst-frame figure into the Text at entry point 1 of this monitor's
 * package. OnTime records each delta and recomputes from the whole buffer. Update forces a refresh
 * by clearing the cached rate and feeding in a zero delta.
 */
package ca.lanredex.flight;

public final class FpsMonitor extends Monitor {

    public int mFrameIndex;
    public int[] mFrameTimes = null;
    public int mLastFps = -1;

    public final void Update() {
        // fps is never negative, so clearing the cache to -1 guarantees that the next computation
        // produces a caption.
        this.mLastFps = -1;
        this.OnTime(0, 0);
    }

    public final void OnTime(int t, int d) {
        // Overwrites the oldest slot, and the index wraps from 50 back to 0. The sums below
        // therefore cover the last 50 recorded deltas, counting slots not yet written as zero.
        this.mFrameTimes[this.mFrameIndex++] = d;
        if (this.mFrameIndex == 50) {
            this.mFrameIndex = 0;
        }

        int totalTime = 0;
        int maxTime = 0;

        for (int frame = 0; frame < 50; ++frame) {
            totalTime += this.mFrameTimes[frame];
            if (this.mFrameTimes[frame] > maxTime) {
                maxTime = this.mFrameTimes[frame];
            }
        }

        Object caption = null;
        if(totalTime > 16) {
            // This works out to 50000 / totalTime in integer steps. For example, 50 frames of 20
            // give totalTime 1000; then 12800000 / 16000 = 800, and 800 >> 4 = 50.
            int fps = (int)((long)800000 << 4) / (int)((long)totalTime << 4) >> 4;
            if(fps != this.mLastFps) {
               this.mLastFps = fps;
               caption = new FlString(fps);
               StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString(" - ").mData, (FlString)caption);
               // The second figure is (16000 / maxTime) >> 4; a worst frame of 40 gives 400 >> 4 =
               // 25. With non-negative deltas, maxTime is positive here because totalTime exceeded
               // 16.
               StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB((new FlString((int)((long)16000 / (long)maxTime) >> 4)).mData, (FlString)caption);
            }
         } else if(this.mLastFps != 60) {
            this.mLastFps = 60;
            caption = StaticHost0.ca_lanredex_flight_StringUtils_CreateString(">");
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB((new FlString(60)).mData, (FlString)caption);
         }
 
         if(caption != null) {
            Text text = (Text)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(1, this.mMetaPackage.mPackage);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB((FlString)caption, true, text);
         }
    }

    public FpsMonitor() {
        mPackageId = 3276900;
        mFrameTimes = new int[50];
    }
}
