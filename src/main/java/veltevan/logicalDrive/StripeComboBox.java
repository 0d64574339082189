package veltevan.logicalDrive;

import jalterix.data.ValidValueList;

import javax.swing.JComboBox;

/**
 * Stripe size choice of one RAID level. The values of the device's valid value list are stripe
 * block size indexes (a stripe of 2^(index-10) KB, as LogicalDrive.getStripeSize reads them); each
 * is shown as "size KB". The index the device expects back is the list position plus the list's
 * base index. Without a list (dummy mode) the sizes 4 KB to 1024 KB are offered from base index 0.
 */
public class StripeComboBox extends JComboBox
{
  static final int[] DEFAULT_VALUES = { 12, 13, 14, 15, 16, 17, 18, 19, 20 };

  int baseIndex = 0;
  /**
   * Stripe block size indexes; 12 gives 1 << 2 = 4 KB and 20 gives 1 << 10 = 1024 KB.
   */
  int[] listValue = DEFAULT_VALUES;

  public StripeComboBox()
  {
    setValueList(null);
  }

  /**
   * Refills the items from vvl (or the default sizes when vvl is null) and selects the list's
   * default entry.
   */
  public void setValueList(ValidValueList vvl)
  {
    int defIdx = 0;
    if (vvl != null) {
      listValue = vvl.getValueList();
      baseIndex = vvl.getBaseIndex();
      // The device gives its default as an index, so the position is the index minus the base. For
      // example, default 5 with base 3 selects position 2.
      defIdx = vvl.getDefaultIndex() - baseIndex;
    }
    else {
      listValue = DEFAULT_VALUES;
      baseIndex = 0;
    }
    removeAllItems();
    for (int i = 0; i < listValue.length; i++)
      addItem(getItemString(listValue[i]));
    // If the default falls outside the list, the selection stays where the refill left it.
    if (defIdx >= 0 && defIdx < getItemCount())
      setSelectedIndex(defIdx);
  }

  static String getItemString(int value)
  {
    // Example: value 16 gives 1 << 6 = "64 KB". setSelectedByItemString matches this exact text.
    return (1 << (value - 10)) + " KB";
  }

  /**
   * The index to send to the device for the selected size; the base index when nothing is
   * selected.
   */
  public int getSelectedValueListIndex()
  {
    int idx = getSelectedIndex();
    // Position 2 with base index 3 sends 5; with nothing selected, the base index is sent.
    return (idx < 0 ? 0 : idx) + baseIndex;
  }

  /**
   * Selects the entry of the given stripe size in KB; the selection stays as it is when no entry
   * has that size.
   */
  public void setSelectedByItemString(int stripeSizeKB)
  {
    String item = stripeSizeKB + " KB";
    for (int i = 0; i < getItemCount(); i++) {
      if (item.equals(getItemAt(i))) {
        setSelectedIndex(i);
        break;
      }
    }
  }
}
