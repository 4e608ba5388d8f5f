package app.animation;

/**
 * Base class for the property holder classes, e.g. float value holder.
 */
public abstract class ValueHolder {
    // Indicates whether the start value has been set.
    public boolean startValueSet = false;
    // Name of the property.
    public String propertyName;
    /**
     * Taken from the target by captureStartValue unless setStartValue ran first.
     */
    public float startValue;
    // Factor applied to the fraction when a value is set.
    public float valueThreshold;
    /**
     * Always 0 from this constructor.
     */
    public int propertyType;

    /**
     * Abstract method for setting a given value to {@link #propertyName} property of target object.
     *
     * @param object target object to set property value to
     * @param value  target value to set property to
     */
    public abstract void setValue(Object object, float value);

    /**
     * Abstract method for getting {@link #propertyName} property of target object.
     *
     * @param object target object to get property value from
     * @return value of target object's {@link #propertyName} property
     */
    public abstract float getValue(Object object);

    /**
     * Abstract method for restoring the start value of the property.
     *
     * @param object target object to restore start value on
     */
    public abstract void restoreStartValue(Object object);

    public ValueHolder(String propertyName, float valueThreshold) {
        this.propertyName = propertyName;
        this.valueThreshold = valueThreshold;
        this.propertyType = 0;
    }

    /**
     * Setter for start value. Will set {@code startValueSet} to true.
     *
     * @param start start value of the associated property
     * @return Reference to the value holder.
     */
    public ValueHolder setStartValue(float start) {
        // Marks the value as set, so captureStartValue no longer overwrites it.
        startValue = start;
        startValueSet = true;
        return this;
    }

    /**
     * Sets the property of the target object to the given fraction multiplied by
     * {@link #valueThreshold}.
     *
     * @param object   target object to update property value
     * @param fraction fraction to apply
     */
    public void applyFraction(Object object, float fraction) {
        // The fraction is scaled by valueThreshold. For example, fraction 0.5 with threshold 2
        // sets 1.0.
        setValue(object, fraction * valueThreshold);
    }

    /**
     * Initializes the start value from the property of the target object, if not set from setter.
     *
     * @param object Target object for animation updates
     */
    public void captureStartValue(Object object) {
        // A start value given through setStartValue takes priority over the target's current
        // value.
        if (!startValueSet) {
            startValue = getValue(object);
        }
    }
}
