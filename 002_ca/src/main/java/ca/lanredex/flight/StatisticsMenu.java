/*
 * Fills a vertical scroller menu with lines of statistics. UpdateScrollerElements stacks every
 * element from top to bottom. Each Text element in turn gets a caption made of a package label
 * entry followed by the value formatted by GetStatString, so the n-th Text shows stat n. The
 * Statistics object is fetched once, in the constructor.
 */
package ca.lanredex.flight;

public final class StatisticsMenu extends BaseVerticalScrollerMenu
{
    public Statistics mStatistics;

    private FlString GetStatString(int stat)
    {
        FlString flstring = new FlString();
        if(stat == 1)
        {
            flstring.AddAssign(new FlString(mStatistics.GetStat(1)));
            flstring.AddAssign(StringUtils.CreateString("/"));
            flstring.AddAssign(new FlString((int)mStatistics.mTotalityStars));
        } else
        if(stat == 2)
        {
            // Computed only when mTotalityStars is above zero; otherwise the initial F32 value is
            // shown, followed by "/4".
            int average = F32.c_init_ii(0);
            if(mStatistics.mTotalityStars > 0)
            {
                int divisor = F32.FromInt(mStatistics.GetStat(1) * 4, 16);
                average = F32.Div_i(mStatistics.mTotalityStars, divisor);
            }
            flstring.AddAssign(new FlString(average, 16, 2));
            flstring.AddAssign(StringUtils.CreateString("/"));
            flstring.AddAssign(new FlString(4));
        } else
        if(stat == 3)
        {
            TimeDiff timediff = mStatistics.mTimeDiff;
            int hours = timediff.GetHours();
            // Hours are not padded but minutes are, so 1 hour and 5 minutes reads 1:05.
            flstring.AddAssign(new FlString(hours));
            flstring.AddAssign(StringUtils.CreateString(":"));
            int mins = timediff.GetMins();
            if(mins < 10)
                flstring.AddAssign(StringUtils.CreateString("0"));
            flstring.AddAssign(new FlString(mins));
        } else
        if(stat == 4)
        {
            // The stored value is split by 60 into a leading number and a two-digit remainder; for
            // example, 125 gives 2:05.
            int time = mStatistics.GetStat(stat);
            int minutes = time / 60;
            flstring.AddAssign(new FlString(minutes));
            flstring.AddAssign(StringUtils.CreateString(":"));
            int seconds = time % 60;
            if(seconds < 10)
                flstring.AddAssign(StringUtils.CreateString("0"));
            flstring.AddAssign(new FlString(seconds));
        } else
        {
            // All other stats, stat 0 among them, are printed as plain numbers.
            flstring.AddAssign(new FlString(mStatistics.GetStat(stat)));
        }
        return flstring;
    }

    public StatisticsMenu(int menuId, int stackRights)
    {
        super(menuId, stackRights);
        mStatistics = GameApp.Get().GetStatistics();
    }

    public final void StartClosingAnims()
    {
        super.StartClosingAnims();
        mTitleViewport.SetVisible(false);
    }

    public final void UpdateScrollerElements()
    {
        short top = 0;
        int statIndex = 0;
        // Each element goes directly below the previous one at its own left edge, starting from 0.
        for(int index = 0; index < mScroller.mNumElements; index++)
        {
            Component component = mScroller.GetElementAt(index);
            component.SetTopLeft(component.mRect_left, top);
            if(component instanceof Text)
            {
                FlString flstring = new FlString();
                // Labels come from consecutive package entries starting at 19, indexed by the
                // number of Text elements seen so far, so other elements do not shift the
                // numbering.
                flstring.AddAssign(FlString.Cast$50263e8f(mPackage.GetEntryPoint(19 + statIndex)));
                flstring.AddAssign(GetStatString(statIndex));
                ((Text)component).SetCaption(flstring);
                statIndex++;
            }
            top += component.mRect_height;
        }

    }
}
