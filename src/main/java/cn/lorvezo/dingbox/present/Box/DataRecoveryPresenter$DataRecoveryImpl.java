package cn.lorvezo.dingbox.present.Box;

/**
 * Result callback for recoverData. onFailure can come from several stages of the recovery.
 */
public interface DataRecoveryPresenter$DataRecoveryImpl
{

    public abstract void onFailure();

    public abstract void onSuccess();
}
