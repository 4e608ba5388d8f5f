package phase;

import app.task2.PhaseResult;

public final class GroupCreateInfo {
  public final PhaseResult executeResult;

  /**
   * Holds only the PhaseResult of group creation.
   */
  public GroupCreateInfo(PhaseResult executeResult) {
    this.executeResult = executeResult;
  }

  public final PhaseResult getExecuteResult() {
    return this.executeResult;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof GroupCreateInfo)) {
      return false;
    }
    GroupCreateInfo rhs = (GroupCreateInfo) other;
    // Compared by reference, so equal instances need the same PhaseResult object.
    return this.executeResult == rhs.executeResult;
  }

  @Override
  public int hashCode() {
    // executeResult must be non-null here.
    return this.executeResult.hashCode();
  }

  @Override
  public String toString() {
    return "GroupCreateInfo(executeResult=" + this.executeResult + ')';
  }
}
