/*
 * Tracks jobs in a map keyed by the job object and returns simulated statistic values.
 */
package veltevan;

import java.util.HashMap;

public class DummyStatisticsPool
{
    HashMap threadList = new HashMap();
    MainFrame mainFrame;

    public DummyStatisticsPool(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public boolean checkJobExist(Object job)
    {
        return threadList.containsKey(job);
    }

    public void removeJob(Object job)
    {
        if(!checkJobExist(job))
            return;
        threadList.remove(job);
    }

    public int getJobCount()
    {
        return threadList.size();
    }

    /**
     * Ignores both arguments and returns a random value from 1 to 20, or 0 only if Math.random
     * returns exactly 0.
     */
    public int execute(Object job, DummyDevice device)
    {
        return (int)Math.ceil(Math.random()*20);
    }
}
