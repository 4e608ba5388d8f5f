package trace;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

// Callback used by checkUpload; nothing is kept when that upload fails.
public final class NoOpCallback extends Lambda implements Function0 {
   public static final NoOpCallback INSTANCE = new NoOpCallback();

   public NoOpCallback() {
      super(0);
   }

    /**
     * Does nothing: checkUpload adds no new chain, so a failed upload has nothing extra to save.
     */
    public final void invokeNoOp() {
    }

   @Override
   public Object invoke() {
      this.invokeNoOp();
      return Unit.INSTANCE;
   }
}
