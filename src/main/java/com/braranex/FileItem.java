/*
 * Plain holder for one file-list row: a title string and a date string.
 */
package com.braranex;

public class FileItem {
    public String title = "";
    public String date = "";

    // Constructor.
    public FileItem(String title, String date) {
        this.title = title;
        this.date = date;
    }
}
