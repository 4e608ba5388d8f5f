package gallery.olive;

import android.content.Context;

import olive.OLiveGenerator;

/**
 * 空实现。
 */
public class NullOLiveGenerator implements OLiveGenerator {

  /**
   * Always returns 0 and writes nothing; 0 is neither the success code 1 nor one of the negative
   * codes the JPEG generator returns.
   */
  @Override
  public int generate(Context context, String imagePath, String videoPath, String targetPath) {
    return 0;
  }

  @Override
  public int generateWithGainmap(
      Context context, String imagePath, String gainmapPath, String videoPath, String targetPath) {
    return 0;
  }

  public static final class NullGeneratorFactory implements GeneratorFactory {
    @Override
    public OLiveGenerator create() {
      return new NullOLiveGenerator();
    }
  }
}
