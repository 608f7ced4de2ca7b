package com.galretix.bear.zijun.model;

/** A label and its level, as a TaskStore keeps them. */
public class LabelLevel {

    public String label;
    public int level;
}
