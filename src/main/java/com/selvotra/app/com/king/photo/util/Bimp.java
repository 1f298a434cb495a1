package com.selvotra.app.com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
    /**
     * Images the user has picked, shared with the screen that asked for them.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
