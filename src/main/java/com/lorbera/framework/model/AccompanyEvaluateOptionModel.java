/*
 * Holds one choice of a choice-type item together with its selection flag.
 * AccompanyEvaluateItemModel reads that flag to build the comma-joined key list and to decide
 * whether types 2 and 3 are answered.
 */
package com.lorbera.framework.model;

public class AccompanyEvaluateOptionModel {

    private String key;
    private String text;
    private boolean selected;
    /**
     * No constructor sets isDefault, so it stays 0 until setIsDefault is called.
     */
    private int isDefault;

    public AccompanyEvaluateOptionModel(String key, String text, boolean selected) {
        this.key = key;
        this.text = text;
        this.selected = selected;
    }

    public AccompanyEvaluateOptionModel(String key, String text) {
        this(key, text, false);
    }

    /**
     * Uses the text as the key too: new AccompanyEvaluateOptionModel("Good") has key and text
     * "Good" and starts unselected.
     */
    public AccompanyEvaluateOptionModel(String text) {
        this(text, text, false);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

}
