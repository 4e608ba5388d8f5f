package trace;

import eh.a_2;

import fh.m_2;

import rg.s_2;

// Callback used by checkUpload; nothing is kept when that upload fails.
public final class NoOpCallback extends m_2 implements a_2 {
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
      return s_2.a;
   }
}
