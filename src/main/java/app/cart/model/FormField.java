/*
 * Describes one input of a product form: a label, hint, name, placeholder, a FieldType, read-only
 * and required flags, an option list, and an optional parent option with sub-options. CartItem's
 * checks decide on readOnly, required, type, the parent option and the sub-options.
 */
package app.cart.model;

import java.util.ArrayList;
import java.util.List;

public class FormField {

    private String label;
    private String hint;
    private String name;
    private String placeholder;
    /**
     * Null means no parent. CartItem.hasAllParentOptions and isSelectionValid treat that as
     * missing, and hasOutOfStockOption skips such fields.
     */
    private FieldOption parentOption;
    private FormField.FieldType type;
    /**
     * Null until addSubOption is first called, so getSubOptions can return null; isSelectionValid
     * checks for null before calling size.
     */
    private List<FieldOption> subOptions;
    private boolean readOnly;
    private boolean required;
    private boolean hasPrice;
    /**
     * Starts empty; addOption recreates the list if setOptions stored null.
     */
    private List<FieldOption> options = new ArrayList<>();
    private int index = -1;

    private boolean visible = false;

    public FormField() {

    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<FieldOption> getOptions() {
        return options;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getHint() {
        return hint;
    }

    public FieldOption getParentOption() {
        return parentOption;
    }

    public List<FieldOption> getSubOptions() {
        return subOptions;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Boxes the primitive readOnly, so the result is never null.
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setOptions(List<FieldOption> options) {
        this.options = options;
    }

    public FieldType getType() {
        return type;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Always the negation of readOnly, so a field is either editable or read-only, never both.
     */
    public Boolean isEditable() {
        return !readOnly;
    }

    public String getName() {
        return name;
    }

    public void addSubOption(FieldOption fieldOption) {
        if (subOptions == null) {
            subOptions = new ArrayList<>();
        }
        subOptions.add(fieldOption);
    }

    public void setParentOption(FieldOption parentOption) {
        this.parentOption = parentOption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void addOption(FieldOption fieldOption) {
        if (options == null) {
            options = new ArrayList<>();
        }
        options.add(fieldOption);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    /**
     * CartItem.isSelectionValid gives CHECK_BOX its own rule.
     */
    public static enum FieldType {
        TEXT_INPUT,
        RADIO_BUTTON,
        CHECK_BOX,
        GENERAL_PICKER,
        DATE_TIME_PICKER,
        DATE,
        IMAGE
    }
}
