/*
 * Declares the key and the secret that any configuration provider must supply.
 */
package cn.lorvezo.mydoctor.photos.common;

abstract public class AbstractConfigProvider {

    abstract public String getKey();

    abstract public String getSecret();
}
