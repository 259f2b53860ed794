/*
 * Static holder for the AbstractConfigProvider. It is null until setProvider is called, and
 * HealthVoipManager reads it for debug and environment checks.
 */
package cn.lorvezo.mydoctor.voip;

public class VoipConfig {

  private static AbstractConfigProvider provider = null;

  public static AbstractConfigProvider getProvider() {
    return provider;
  }

  public static void setProvider(AbstractConfigProvider configProvider) {
    provider = configProvider;
  }
}
