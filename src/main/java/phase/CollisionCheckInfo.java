package phase;

import collision.CollisionState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.task2.PhaseResult;

public final class CollisionCheckInfo {
  public final boolean isNeedCreateGroup;
  public final PhaseResult executeResult;
  public final CollisionState collisionState;

  public CollisionCheckInfo(boolean isNeedCreateGroup, PhaseResult executeResult,
      CollisionState collisionState) {
    this.isNeedCreateGroup = isNeedCreateGroup;
    this.executeResult = executeResult;
    this.collisionState = collisionState;
  }

  // Defaults collisionState when bit 4 of the mask is set
  public CollisionCheckInfo(boolean isNeedCreateGroup, PhaseResult executeResult,
      CollisionState collisionState, int mask, DefaultConstructorMarker marker) {
    // Only the mask bit with value 4 is tested. Mask 5 yields NO_COLLISION, while mask 3 keeps the
    // given collisionState.
    this(isNeedCreateGroup, executeResult,
        (mask & 4) != 0 ? CollisionState.NO_COLLISION : collisionState);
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
    if (!(other instanceof CollisionCheckInfo)) {
      return false;
    }
    CollisionCheckInfo rhs = (CollisionCheckInfo) other;
    if (this.isNeedCreateGroup != rhs.isNeedCreateGroup) {
      return false;
    }
    // executeResult and collisionState are both compared by reference.
    if (this.executeResult != rhs.executeResult) {
      return false;
    }
    return this.collisionState == rhs.collisionState;
  }

  @Override
  public int hashCode() {
    // Requires non-null executeResult and collisionState. Each field is folded in with factor 31.
    return (Boolean.hashCode(this.isNeedCreateGroup) * 31 + this.executeResult.hashCode()) * 31
        + this.collisionState.hashCode();
  }

  @Override
  public String toString() {
    return "CollisionCheckInfo(isNeedCreateGroup=" + this.isNeedCreateGroup + ", executeResult="
        + this.executeResult + ", collisionState=" + this.collisionState + ')';
  }
}
