/*
 * Plain holder for two points, (X0, Y0) and (X1, Y1), as floats.
 */
package com.fennofen.profileavatar.subCategory;

public class Coordinates {

    public float X0;
    public float Y0;
    public float X1;
    public float Y1;
}
