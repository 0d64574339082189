/*
 * Wraps a progress display that is given either as an object or as a class name to instantiate by
 * reflection. The display is added to the centre of a BorderLayout when it is a Component, and
 * kept as the surface when it implements Surface. The progress getters and setters cast that
 * surface to LineAnim. The tooltip falls back to an empty string when no surface was kept.
 */
package veltevan.job;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * <p>タイトル: JobProgressPanel クラス</p>
 * <p>説明: ジョブ監視用進捗表示クラス </p>
 *
 */
public class JobProgressPanel extends JPanel
{
    public Surface surface;
    public String className;

    public JobProgressPanel(Object anim)
    {
        setLayout(new BorderLayout());

        try {
            if(anim instanceof String)
            {
                className = (String)anim;
                // Any failure to load or instantiate the class is caught below and printed,
                // leaving surface null and the panel empty while className stays set.
                anim = Class.forName(className).newInstance();
            }

            if(anim instanceof Component)
            {
                Component comp = (Component)anim;
                add(comp);
            }

            if(anim instanceof Surface)
            {
                surface = (Surface)anim;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
 * <p>メソッド名: setProgressPercentage</p>
 * <p>説明: 進捗表示をset</p>
 * @param percent - int
 */
    public void setProgressPercentage(int percent)
    {
        ((LineAnim)surface).setProgressValue(percent);
    }

    /**
 * <p>メソッド名: getProgressPercentage</p>
 * <p>説明: 進捗表示をget</p>
 * @return int
 */
    public int getProgressPercentage()
    {
        // Requires the constructor to have kept a surface that is a LineAnim; otherwise the cast
        // fails.
        return ((LineAnim)surface).getProgressValue();
    }

    /**
 * <p>メソッド名: getToolTipText</p>
 * <p>説明: Tool Tip text取得</p>
 * @return String
 */
    public String getToolTipText()
    {
        if(surface != null)
            return surface.getToolTipText();
        else
            return "";
    }

}
