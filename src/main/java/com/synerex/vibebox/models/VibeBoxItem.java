/*
 * Plain data holder for one item, with public mutable fields and no logic.
 */
package com.synerex.vibebox.models;

public class VibeBoxItem {
    public int ID;
    public int type;
    public String Title;
    public String Content;
    public String Thumbnail;
}
