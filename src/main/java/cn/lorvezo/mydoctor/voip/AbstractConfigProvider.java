/*
 * Abstract source of the debug flag and environment number that callers read through VoipConfig.
 */
package cn.lorvezo.mydoctor.voip;

public abstract class AbstractConfigProvider {

  public abstract boolean isDebugEnabled();

  public abstract int getEnvironment();
}
