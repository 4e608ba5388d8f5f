package app.animation;

/**
 * A {@link ValueHolder} class for float value property animation.
 */
public class FloatValueHolder extends ValueHolder {

    /**
     * The holder keeps its own value. The state passed in is never read for it.
     */
    public float value = 0f;

    /**
     * Constructor that sets float value of {@link #value} to the given float value.
     *
     * @param value initial float value of the {@link #value}
     */
    public FloatValueHolder(float value) {
        // Uses the property name "floatValue" and a threshold of 1, so fractions are applied
        // unscaled.
        this("floatValue", value);
    }

    /**
     * Constructor that sets float value of given {@code propertyName} to the given float value.
     *
     * @param propertyName name of the float value property
     * @param value        initial float value of {@code propertyName}
     */
    public FloatValueHolder(String propertyName, float value) {
        this(propertyName, value, 1f);
    }

    /**
     * Constructor that sets float value of given {@code propertyName} to the given float value.
     *
     * @param propertyName   name of the float value property
     * @param value          initial float value of {@code propertyName}
     * @param valueThreshold factor applied to fractions set on this holder
     */
    public FloatValueHolder(String propertyName, float value, float valueThreshold) {
        super(propertyName, valueThreshold);
        this.value = value;
    }

    /**
     * Every override casts its argument to AnimationState. Any other target type throws
     * ClassCastException.
     */
    @Override
    public float getValue(Object object) {
        return getFloatValue((AnimationState) object);
    }

    @Override
    public void setValue(Object object, float value) {
        setFloatValue((AnimationState) object, value);
    }

    @Override
    public void restoreStartValue(Object object) {
        applyStartValue((AnimationState) object);
    }

    @Override
    public void captureStartValue(Object object) {
        captureStartValueFor((AnimationState) object);
    }

    /**
     * Returns the current float value.
     */
    public float getFloatValue(AnimationState state) {
        // Ignores state and returns this holder's own value.
        return value;
    }

    public void setFloatValue(AnimationState state, float value) {
        this.value = value;
    }

    /**
     * Applies the value of the start state of given {@code state}.
     */
    public void applyStartValue(AnimationState state) {
        // The start state's value is used as a fraction and scaled by valueThreshold. For example,
        // 0.5 with threshold 100 sets value to 50.
        applyFraction(state, state.startState.value);
    }

    /**
     * Captures the start value and stores it as the current value of given {@code state}.
     */
    public void captureStartValueFor(AnimationState state) {
        // getValue returns this holder's value, so the captured start is that value unless
        // setStartValue ran earlier.
        super.captureStartValue(state);
        // Copies the captured start value into the state's current value, so the two match before
        // updates begin.
        state.currentState.value = startValue;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();

        valueBuilder.append("FloatValueHolder{");
        valueBuilder.append("mValue=").append(value).append(", ")
                .append("mPropertyType=").append(propertyType).append(", ")
                .append("mPropertyName=").append(propertyName).append(", ")
                .append("mValueThreshold=").append(valueThreshold).append(", ")
                .append("mIsStartValueSet=").append(startValueSet).append("}@").append(hashCode());

        return valueBuilder.toString();
    }
}
