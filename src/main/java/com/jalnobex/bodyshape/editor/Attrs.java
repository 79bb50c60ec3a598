package com.jalnobex.bodyshape.editor;

/**
 * Attribute arrays for obtainStyledAttributes, declared in res/values/attrs.xml.
 */
public class Attrs {
    public static class Styleable {
        /**
         * Indices: 0 continuous, 1 textOnTop, 2 alignSelected, 3 selected colour, 4 unselected colour.
         */
        public static final int[] CustomSeekButton = {
                R.attr.continuous, R.attr.textOnTop, R.attr.alignSelected, R.attr.selectColor, R.attr.unselectColor
        };
    }
}
