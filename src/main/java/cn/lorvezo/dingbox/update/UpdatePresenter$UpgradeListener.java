package cn.lorvezo.dingbox.update;

public interface UpdatePresenter$UpgradeListener {
    void onUpgradeSucceeded();

    void onUpgradeFailed();

    void onUpgradeFinished();
}
