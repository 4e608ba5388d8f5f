package phase;

import app.task2.PhaseResult;

/**
 * Pairs a group-creation flag with the PhaseResult of a phase.
 */
public final class AccessoryGroupPolicy {
  public final boolean isNeedCreateGroup;
  public final PhaseResult executeResult;

  public AccessoryGroupPolicy(boolean isNeedCreateGroup, PhaseResult executeResult) {
    this.isNeedCreateGroup = isNeedCreateGroup;
    this.executeResult = executeResult;
  }

  public final PhaseResult getExecuteResult() {
    return this.executeResult;
  }

  public final boolean isNeedCreateGroup() {
    return this.isNeedCreateGroup;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AccessoryGroupPolicy)) {
      return false;
    }
    AccessoryGroupPolicy rhs = (AccessoryGroupPolicy) other;
    if (this.isNeedCreateGroup != rhs.isNeedCreateGroup) {
      return false;
    }
    // executeResult is compared by reference, so equal instances must share the same PhaseResult
    // object.
    return this.executeResult == rhs.executeResult;
  }

  @Override
  public int hashCode() {
    // executeResult must be non-null here, although equals accepts null.
    return Boolean.hashCode(this.isNeedCreateGroup) * 31 + this.executeResult.hashCode();
  }

  @Override
  public String toString() {
    return "AccessoryGroupPolicy(isNeedCreateGroup=" + this.isNeedCreateGroup + ", executeResult="
        + this.executeResult + ')';
  }
}
