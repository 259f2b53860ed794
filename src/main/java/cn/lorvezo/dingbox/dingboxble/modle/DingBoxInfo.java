/*
 * Plain mutable holder for a box id and a box name, set and read through its accessors. Both start
 * as null.
 */
package cn.lorvezo.dingbox.dingboxble.modle;

public class DingBoxInfo {

    String boxId;
    String boxName;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }
}
