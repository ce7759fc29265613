/*
 * Pairs an int id with an HTML string, both public fields without accessors.
 */
package com.landedor.bean;

public class HtmlBean {
    public int id;
    public String html;
}
