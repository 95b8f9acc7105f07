/*
 * Translates game event ids into updates of the shared Statistics object, which is fetched from
 * GameApp on each call. Some events bump a counter and then refresh stat 4, others only refresh
 * stat 4 or stat 1, and two ids start and stop the running-time interval. Ids not listed here do
 * nothing.
 */
package ca.lanredex.flight;

public final class StatisticsListener extends I_Listener
{
    public final void OnEvent(int evtId, int evtTrigger, int evtIO)
    {
        if(evtId == 24)
            GameApp.Get().GetStatistics().UpdateStat(4);
        else
        if(evtId == 28 || evtId == 5)
        {
            GameApp.Get().GetStatistics().Increment(6);
            GameApp.Get().GetStatistics().UpdateStat(4);
        } else
        if(evtId == 4)
            GameApp.Get().GetStatistics().Increment(7);
        else
        if(evtId == 22)
        {
            GameApp.Get().GetStatistics().Increment(5);
            GameApp.Get().GetStatistics().UpdateStat(4);
        } else
        if(evtId == 31)
            GameApp.Get().GetStatistics().UpdateStat(4);
        else
        if(evtId == 2)
            GameApp.Get().GetStatistics().UpdateStat(1);
        else
        if(evtId == 25)
            GameApp.Get().GetStatistics().StartTimeDiff();
        else
        if(evtId == 26)
            GameApp.Get().GetStatistics().StopTimeDiff();
    }
}
