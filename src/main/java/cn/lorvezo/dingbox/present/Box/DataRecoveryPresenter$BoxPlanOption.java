package cn.lorvezo.dingbox.present.Box;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$BoxPlanOption {

    /**
     * Holds the running offset per presId and its plan row. It is used only inside
     * DataRecoveryPresenter$7.
     */
    private int offset;
    private long planId;
    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$BoxPlanOption(DataRecoveryPresenter presenter)
    {
        this.presenter = presenter;
    }

    public int getOffset()
    {
        return offset;
    }

    public long getPlanId()
    {
        return planId;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setPlanId(long planId)
    {
        this.planId = planId;
    }
}
