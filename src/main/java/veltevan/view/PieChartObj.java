/*
 * Builds a JFreeChart 3D pie chart and rebuilds its dataset on each update from a map of labels to
 * Double percentages. createPanel must run before update or setSectionPaint, because it creates
 * the chart and assigns the plot that those methods use. update puts keys starting with each
 * priority prefix first, in prefix order, and all other keys after them. It then adds a white
 * slice, labelled with the empty text, for whatever share of 100 is left. Slice colors come from
 * an inner supplier that cycles through JFreeChart's default paint array.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartObj {
  ChartPanel chartPanel = null;
  DefaultPieDataset dataset = new DefaultPieDataset();
  PiePlot3D plot;
  PitDrawingSupplier drawSupplier = new PitDrawingSupplier();
  /**
   * Text placed in front of the remaining-percentage slice label.
   */
  String empty;
  Map data = Collections.synchronizedMap(new HashMap());
  List piorityStr = Collections.synchronizedList(new ArrayList());
  public PieChartObj(String empty, String[] priority) {
    this.empty = empty;
    for(int i=0; i<priority.length; i++){
      piorityStr.add(priority[i]);
    }
  }

  public synchronized void update(HashMap hm) {
    boolean pointer = false;
    double systemSize = 0;

    // data holds only the latest map; earlier keys are dropped.
    data.clear();
    data.putAll(hm);
    DefaultPieDataset tmpDf = new DefaultPieDataset();

    synchronized (data) {
      // First pass: for each prefix in order, every key that starts with it is added. A key
      // matching several prefixes keeps the position of the first, because a later setValue on an
      // existing key only changes its value.
      for (int i = 0; i < piorityStr.size(); i++) {
        String key = (String) piorityStr.get(i);
        for (Iterator e = data.keySet().iterator(); e.hasNext(); ) {
          String str1 = (String) e.next();
          if (str1.startsWith(key)) {
            tmpDf.setValue(str1, (Double) data.get(str1));
          }
        }
      }
      // Second pass: every value, prioritized or not, is added to systemSize, and only keys
      // matching no prefix are appended; pointer is reset for each key.
      for (Iterator e = data.keySet().iterator(); e.hasNext(); ) {
        String str1 = (String) e.next();
        for (int i = 0; i < piorityStr.size(); i++) {
          if (str1.startsWith( (String) piorityStr.get(i))) {
            pointer = true;
            break;
          }
        }
        // Values must be Doubles, otherwise the cast throws ClassCastException.
        Double difber = (Double) data.get(str1);
        systemSize += difber.doubleValue();
        if (!pointer) {
          tmpDf.setValue(str1, difber);
        }
        pointer = false;
      }
    }

    // Remainder rounded to two decimals; for example, values summing to 87.456 give 12.544, and
    // Math.round(1254.4) / 100.0 gives 12.54.
    double tmpSize = Math.round((100.0 - systemSize) * 100) / 100.0;
    if (tmpSize != 0.0) {
      String Per = "";
      String strSize = tmpSize + "";
      // Cuts the text to two digits after the point; for 12.5 the end index 5 is past the length
      // 4, so substring throws and the whole string is used.
      try {
        Per = strSize.substring(0, strSize.indexOf(".") + 3);
      }
      catch (IndexOutOfBoundsException ex) {
        Per = strSize;
      }
      String spaceStr = empty + " " + Per + "%";
      tmpDf.setValue(spaceStr, tmpSize);
      plot.setSectionPaint(null);
      // The remainder slice is keyed by its label text, so it is painted white by that key.
      plot.setSectionPaint(spaceStr, Color.WHITE);
    }
    this.dataset=tmpDf;
    plot.setDataset(this.dataset);
  }

  private JFreeChart createChart(DefaultPieDataset dataset, String title, boolean tooltips) {
    JFreeChart chart = ChartFactory.createPieChart3D(title, // chart title
            dataset, // data
            tooltips, // tooltips
            true, false);
    plot = (PiePlot3D) chart.getPlot();
    plot.setSectionOutlinesVisible(false);
    plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 8));
    plot.setNoDataMessage("No data available");
    plot.setCircular(false);
    plot.setLabelGap(0.02);
    plot.setForegroundAlpha(0.7f);
    // Zero and null values still get their own slices and labels.
    plot.setIgnoreZeroValues(false);
    plot.setIgnoreNullValues(false);
    plot.setDrawingSupplier(drawSupplier);
    return chart;
  }

  public void setSectionPaint(String str, Color cor) {
    plot.setSectionPaint(str, cor);
  }

  public JPanel createPanel(String initData, int width, int height, int minWidth, int minHeight, int maxWidth, int maxHeight) {
    // The chart starts with the empty dataset field; update later swaps in a new dataset on the
    // plot.
    JFreeChart chart = createChart(dataset, initData, false);
    this.chartPanel = new ChartPanel(chart, width, height, minWidth, minHeight, maxWidth, maxHeight, true, false, false, false, false, true);
    return chartPanel;
  }

  /**
   * A supplier for drawing 3D pies.
   *
   */
  class PitDrawingSupplier extends DefaultDrawingSupplier {
    /** The default fill paints. */
    private Paint[] colors = ChartColor.createDefaultPaintArray();
    int index = 0;
    int count = colors.length;
    /**
     * Hands out the default paints in order and wraps to the first after the last; resetting index
     * at count keeps it from growing without limit.
     */
    public Paint getNextPaint() {
      if(index==count){
        index=0;
      }
      return colors[index++ % count];
    }

  }
}
