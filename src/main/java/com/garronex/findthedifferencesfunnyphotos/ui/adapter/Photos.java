/*
 * Holds one row of the photo table as read by DatabaseHelper. is_completed is 0 or 1, and
 * posInCategory orders puzzles within a category; for Bonus photos it is compared with the
 * won-level count.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.adapter;

public class Photos {
    private int id;
    private String category;
    /**
     * Kept as an int rather than a boolean so it maps directly to the INTEGER column.
     */
    private int is_completed;
    private  int posInCategory;

    public Photos(int id, String category, int is_completed, int posInCategory) {
        this.id = id;
        this.category = category;
        this.is_completed = is_completed;
        this.posInCategory = posInCategory;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public int getPosInCategory() {
        return posInCategory;
    }

    public void setPosInCategory(int posInCategory) {
        this.posInCategory = posInCategory;
    }
}
