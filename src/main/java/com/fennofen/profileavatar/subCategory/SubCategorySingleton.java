/*
 * Holds three public string lists, main image URLs, thumbnail URLs and colour codes, each created
 * empty.
 */
package com.fennofen.profileavatar.subCategory;

import java.util.ArrayList;

public class SubCategorySingleton {

    public ArrayList<String> mainImageURL=new ArrayList<String>();
    public ArrayList<String> thumbImageURL=new ArrayList<String>();
    public ArrayList<String> colorCode=new ArrayList<String>();


}
