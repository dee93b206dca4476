/*
 * Describes one picker column, its title and the inclusive range its NumberPicker offers, and is
 * serializable so column arrays can travel in a Bundle.
 */
package pk.gob.almerel.mss.multipicker;

import java.io.Serializable;

public class MultiPickerColumn implements Serializable {
    public String columnName;
    public int maxValue;
    public int minValue;

    public MultiPickerColumn(String columnName, int maxValue, int minValue) {

        this.columnName = columnName;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
}
