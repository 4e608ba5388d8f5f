package phase;

import app.task2.PhaseResult;

public final class ServerStartInfo {
  public final PhaseResult executeResult;

  /**
   * Holds only the PhaseResult of server start.
   */
  public ServerStartInfo(PhaseResult executeResult) {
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
    if (!(other instanceof ServerStartInfo)) {
      return false;
    }
    ServerStartInfo rhs = (ServerStartInfo) other;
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
    return "ServerStartInfo(executeResult=" + this.executeResult + ')';
  }
}
