/*
 * One education entry: school, year and concentrations as pages, plus a type string.
 */
package com.prinerel.apiclient.facebook;

import java.util.List;

public class Education {
    public Page school;
    public Page year;
    public List<Page> concentration;
    public String type;
}
