/*
 * Holds a public title and content string, each set to a fixed literal.
 */
package cn.lorvezo.mydoctor.main.ui.bean;

public class HealthNewsListItem {

  public String title = "asdf";

  public String content = "aaaaaaaaaaa";



}
