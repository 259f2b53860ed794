package cn.lorvezo.dingbox.update;

/**
 * What the firmware update screen asks of its presenter: fetch and check the firmware, then follow
 * the DFU transfer while the screen is shown.
 */
public interface UpdatePresenterImp {

    void setUpgradeListener(UpdatePresenter.UpgradeListener listener);

    void downloadFirmware(String firmwareSource, String md5);

    void registerListener();

    void unregisterListener();
}
